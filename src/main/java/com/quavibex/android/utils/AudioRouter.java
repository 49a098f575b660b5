/*
 * Switches audio between Bluetooth SCO, an A2DP flag, and the wired headset or earpiece. The SCO
 * methods drive the AudioManager held by Singleton and mirror the result in
 * Singleton.g_MONO_Status, while the A2DP methods only flip Singleton.g_A2DP_Status. On SDK above
 * 4, wired routing goes through AudioSystem's getDeviceConnectionState and
 * setDeviceConnectionState, reached by reflection; older releases use AudioManager.getRouting and
 * setRouting. Each toggle picks its direction from the current state: isBluetoothScoOn, the A2DP
 * flag, or isRoutingWiredHeadset.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.quavibex.android.bluemusic.Singleton;

import java.lang.reflect.Method;

public class AudioRouter
{

	/**
	 * Tag passed with every Debug message from this class.
	 */
	final String LOG_TAG = "BlueAudio::AudioRouter";
	/**
	 * Used for the music broadcast and to fetch an AudioManager in the wired-headset methods; the
	 * SCO methods use Singleton's AudioManager instead.
	 */
	private Context m_Context;

	/**
	 * Device and state values handed to AudioSystem by reflection; each device is a single bit,
	 * with input and output devices kept as separate values.
	 */
	private static final int DEVICE_OUT_EARPIECE = 0x1;
	private static final int DEVICE_OUT_WIRED_HEADSET = 0x4;
	public static final int DEVICE_OUT_BLUETOOTH_SCO_HEADSET = 0x20;
	private static final int DEVICE_STATE_UNAVAILABLE = 0;
	private static final int DEVICE_STATE_AVAILABLE = 1;
	private static final int DEVICE_IN_WIRED_HEADSET = 0x400000;
	public static final int DEVICE_IN_BLUETOOTH_SCO_HEADSET = 0x200000;
	
	public AudioRouter(Context context)
	{
		m_Context = context;
	}
	
	public void stopSCOAudio()
	{
		Singleton.getInstance().Debug(LOG_TAG, "stopSCOAudio");
		// The mode goes back to normal before SCO is stopped, which reverses the order used in
		// startSCOAudio.
		Singleton.getInstance().m_AudioManager.setMode(AudioManager.MODE_NORMAL);
		Singleton.getInstance().m_AudioManager.stopBluetoothSco();
		Singleton.getInstance().m_AudioManager.setBluetoothScoOn(false);
		Singleton.g_MONO_Status = false;
	}

	public void startSCOAudio()
	{
		Singleton.getInstance().Debug(LOG_TAG, "startSCOAudio");
		// The in-call mode is set before SCO is turned on and started.
		Singleton.getInstance().m_AudioManager.setMode(AudioManager.MODE_IN_CALL);
		Singleton.getInstance().m_AudioManager.setBluetoothScoOn(true);
		Singleton.getInstance().m_AudioManager.startBluetoothSco();
		Singleton.g_MONO_Status = true;
		// Sends the music service's togglepause command as a broadcast after SCO has been started.
		m_Context.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
	}

	public void toggleSCOAudio()
	{
		// The direction comes from AudioManager's own SCO flag rather than g_MONO_Status, so a SCO
		// link changed outside this class is still seen.
		if (Singleton.getInstance().m_AudioManager.isBluetoothScoOn())
			stopSCOAudio();
		else
			startSCOAudio();
	}

	
	/**
	 * Only sets the shared flag and calls no audio API; any routing effect depends on code that
	 * reads g_A2DP_Status.
	 */
	public void startA2DPAudio() {
		Singleton.getInstance().Debug(LOG_TAG, "startA2DPAudio");
		Singleton.g_A2DP_Status = true;
	}

	public void stopA2DPAudio() {
		Singleton.getInstance().Debug(LOG_TAG, "stopA2DPAudio");
		Singleton.g_A2DP_Status = false;
	}

	public void toggleA2DPAudio() {
		if (Singleton.g_A2DP_Status)
			stopA2DPAudio();
		else
			startA2DPAudio();
	}

	/**
	 * When the headset is routed, marks the wired headset input and output unavailable and the
	 * earpiece available; otherwise marks the headset input and output available. All calls pass
	 * an empty device address.
	 */
	public void toggleWiredHeadset()
	{
		// This AudioManager is used only on the SDK 4 and below path.
		AudioManager m_AudioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
		Singleton.getInstance().Debug(LOG_TAG, "toggleWiredHeadset call");
		if(isRoutingWiredHeadset())
		{
			Singleton.getInstance().Debug(LOG_TAG, "route to earpiece");
			if (Build.VERSION.SDK_INT>4)
			{
				setDeviceConnectionState(DEVICE_IN_WIRED_HEADSET, DEVICE_STATE_UNAVAILABLE, "");
				setDeviceConnectionState(DEVICE_OUT_WIRED_HEADSET, DEVICE_STATE_UNAVAILABLE, "");
				setDeviceConnectionState(DEVICE_OUT_EARPIECE, DEVICE_STATE_AVAILABLE, "");
			} else {
				// setRouting(mode, routes, mask) with routes 0 and mask ROUTE_HEADSET clears the
				// headset bit; the else branch passes ROUTE_HEADSET as routes to set it.
				m_AudioManager.setRouting(AudioManager.MODE_INVALID, 0, AudioManager.ROUTE_HEADSET);
			}
		}
		else
		{
			Singleton.getInstance().Debug(LOG_TAG, "route to headset");
			if (Build.VERSION.SDK_INT>4)
			{
				setDeviceConnectionState(DEVICE_IN_WIRED_HEADSET, DEVICE_STATE_AVAILABLE, "");
				setDeviceConnectionState(DEVICE_OUT_WIRED_HEADSET, DEVICE_STATE_AVAILABLE, "");
			} else {
				m_AudioManager.setRouting(AudioManager.MODE_INVALID, AudioManager.ROUTE_HEADSET, AudioManager.ROUTE_HEADSET);
			}
		}
	}

	public boolean isRoutingWiredHeadset()
	{
		Singleton.getInstance().Debug(LOG_TAG, "isRoutingWiredHeadset call");
		// On newer SDKs the answer reflects only the wired headset input state read through
		// reflection.
		if (Build.VERSION.SDK_INT>4)
		{
			// Any failure reads as DEVICE_STATE_UNAVAILABLE, that is, not routed to the headset.
			boolean result = getDeviceConnectionState()==DEVICE_STATE_AVAILABLE;
			Singleton.getInstance().Debug(LOG_TAG, "getDeviceConnectionState "+result);
			return result;
		}
		else
		{
			AudioManager m_AudioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
			// Only the MODE_NORMAL routing decides the result; routing_all is just logged. For
			// example, routing ROUTE_HEADSET|ROUTE_SPEAKER ANDs to a non-zero value and returns
			// true.
			int routing = m_AudioManager.getRouting(AudioManager.MODE_NORMAL);
			int routing_all = m_AudioManager.getRouting(AudioManager.MODE_CURRENT);
			Singleton.getInstance().Debug(LOG_TAG, "getRouting returns "+routing+":"+routing_all);
			return (routing & AudioManager.ROUTE_HEADSET)!=0;
		}
	}

	// Queries the hidden AudioSystem API for the wired headset input state
	private int getDeviceConnectionState()
	{
		// Starts as unavailable, so a failed lookup or invoke makes isRoutingWiredHeadset return
		// false.
		int res = DEVICE_STATE_UNAVAILABLE;
		try
		{
			Class<?> audioSystem = Class.forName("android.media.AudioSystem");
			// The method is looked up again on every call; nothing is cached.
			Method getDeviceConnectionState = audioSystem.getMethod("getDeviceConnectionState",new Class[] { int.class, String.class});
			// The Class object is passed as the receiver, which a static method ignores. The
			// Integer result is unboxed into the headset input state.
			res = ((Integer)getDeviceConnectionState.invoke(audioSystem, new Object[] { DEVICE_IN_WIRED_HEADSET, ""})).intValue();
		}
		catch(Exception exception)
		{
			Singleton.getInstance().Debug(0, LOG_TAG, "Could not determine status in isRoutingHeadset(): "+ exception);
			res = DEVICE_STATE_UNAVAILABLE;
		}
		return res;
	}

	// Sets a device state through the hidden AudioSystem API
	private void setDeviceConnectionState(int device, int state, String device_address)
	{
		try
		{
			// Failures are only logged, so each of toggleWiredHeadset's calls runs on its own even
			// if an earlier one fails.
			Class<?> audioSystem = Class.forName("android.media.AudioSystem");
			Method setDeviceConnectionState = audioSystem.getMethod("setDeviceConnectionState", new Class[] {int.class, int.class, String.class} );
			setDeviceConnectionState.invoke(audioSystem, new Object[] {device, state, device_address} );
		}
		catch(Exception exception)
		{
			Singleton.getInstance().Debug(0, LOG_TAG, "setDeviceConnectionState failed: "+exception);
		}
	}

}
