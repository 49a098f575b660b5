/*
 * Static orientation tracker. startListening registers one shared SensorEventListener on the first
 * TYPE_ORIENTATION sensor. Each reading is remapped for the display rotation, bucketed into 0 to
 * 3, and sent to the ScreenOrientationListener only when the bucket changes. All state is static,
 * so there is one context and one listener at a time. The context must be an Activity because the
 * handler casts it to get the display rotation.
 */
package com.quavibex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.quavibex.android.bluemusic.Singleton;

import java.util.List;

public class ScreenOrientation {
	private static Context m_context;
	private static SensorManager sensorManager;
	private static Sensor sensor;
	static ScreenOrientationListener m_listner; 
	/**
	 * indicates whether or not the orientation sensor is supported
	 */
	private static Boolean supported;

	/**
	 * indicates whether or not the orientation sensor is running
	 */
	private static boolean running = false;
	
	/**
	 * Returns true if the manager is listening to orientation changes
	 */
	public static boolean isListening() {
		return running;
	}

	public static void stopListening() {
		// running is cleared first, and any exception from unregistering is swallowed.
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The first answer is cached in `supported`, so the context of later calls is ignored. It is
	 * false whenever Singleton.getInstance() was null on that first call. This also sets
	 * sensorManager.
	 */
	public static boolean isSupported(Context context) {
		if (supported == null) {
			if (Singleton.getInstance() != null) {
				sensorManager = (SensorManager) context
						.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(
						Sensor.TYPE_ORIENTATION);
				supported = sensors.size() > 0;
			} else {
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}
	/**
	 * A single listener object serves every start and stop, so its last bucket survives a restart,
	 * and the same bucket is not reported again.
	 */
	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		
		// -1 means no orientation reported yet
		int m_nOrientation = -1;

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float x = 0;
		        float y = 0;
				
		        // values[1] is pitch and values[2] is roll; they are swapped and negated so x and
		        // y follow the current screen rotation.
		        switch (((Activity)m_context).getWindowManager().getDefaultDisplay().getRotation()){
		        	case Surface.ROTATION_0: 
		        		x = event.values[2];
		        		y = event.values[1];
		        		break;
		        	case Surface.ROTATION_90: 
		        		x = event.values[1];
		        		y = -event.values[2];
		        		break;
		        	case Surface.ROTATION_180: 
		        		x = -event.values[2];
		        		y = -event.values[1];
		        		break;
		        	case Surface.ROTATION_270:         		
		        		x = -event.values[1];
		        		y = event.values[2];
		        		break;
		        	default:
		        		break;
		        }
				// Buckets: 0 for y in [-45,45) and x ≥ 45; 1 for y < -45 and x in [-45,45); 2 for
				// y in [-45,45) and x < -45; 3 for y ≥ 45 and x in [-45,45). Diagonals such as
				// x=60, y=60 fall to 0. For example, x=10, y=-70 gives 1.
				int orientation = 0;
		        
				if ((y>=-45&&y<45)&&x>=45)
				{
					orientation = 0;
				}
				else
					if (y<-45&&(x>=-45&&x<45))
					{
						orientation = 1;
					}
					else
						if ((y>=-45&&y<45)&&x<-45)
						{
							orientation = 2;
						}				
						else
							if (y>=45&&(x>=-45&&x<45))
							{
								orientation = 3;
							}

				// Only a change of bucket reaches the listener.
				if (m_nOrientation != orientation) {
					m_nOrientation = orientation;
					m_listner.onScreenOrientation(orientation);
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static void startListening(Context context,	ScreenOrientationListener Listener) {
		m_context = context;
		sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		// Take the orientation sensors of the device
		List<Sensor> sensors = sensorManager.getSensorList(
				Sensor.TYPE_ORIENTATION);

		// With no orientation sensor, nothing registers, running keeps its value and m_listner is
		// not replaced.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);

			// Register orientation listener
			running = sensorManager.registerListener(sensorEventListener,
					sensor,SensorManager.SENSOR_DELAY_GAME);
			m_listner = Listener;
		}
	}

}
