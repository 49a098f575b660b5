/*
 * Test helpers in two parts. boot() and start() set up the phone and open GUI, and every step ends
 * by idling the main looper. tiles(), labels(), tile() and click() walk GUI's view tree to find
 * grid tiles by label and press them. The static fields keep the devices and proxies from the last
 * boot for tests to check.
 */
package com.quavibex.android.bluemusic;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavibex.android.service.Monitor;
import com.quavibex.android.utils.LabelPic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The phone as the app finds it when it starts: Bluetooth on, the given headsets paired, the
 * headset and A2DP profile services and an orientation sensor. Robolectric creates the
 * Application before a test can set this up, so boot() starts it again on the prepared phone.
 */
public class Phone
{
	/**
	 * Replaced by each boot(); they hold the objects from the most recent call only.
	 */
	public static BluetoothDevice[] headsets;
	public static android.bluetooth.BluetoothHeadset hsProxy;
	public static android.bluetooth.BluetoothA2dp a2dpProxy;

	public static Singleton boot(String... names)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		headsets = new BluetoothDevice[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Each index becomes the last digit of the address, so index 1 gives
			// 00:11:22:33:44:01.
			headsets[i] = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + i);
			shadowOf(headsets[i]).setName(names[i]);
		}
		// The LinkedHashSet keeps the argument order, so the app reads the bonded headsets in the
		// order they were named.
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(headsets)));
		hsProxy = Shadow.newInstanceOf(android.bluetooth.BluetoothHeadset.class);
		a2dpProxy = Shadow.newInstanceOf(android.bluetooth.BluetoothA2dp.class);
		// These proxies are what getProfileProxy hands to the app's profile wrappers, and they are
		// the same objects the tests check through the static fields.
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hsProxy);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dpProxy);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Singleton app = (Singleton) RuntimeEnvironment.getApplication();
		// Runs the Application's onCreate again, now on the prepared adapter, proxies and sensor.
		app.onCreate();
		return app;
	}

	public static GUI start()
	{
		// setup() takes the activity through create, start and resume. Idling then runs the work
		// it posted, so the grid is filled before it is returned.
		ActivityController<GUI> controller = Robolectric.buildActivity(GUI.class).setup();
		idle();
		return controller.get();
	}

	/** Creates the Monitor that GUI asked to start, as the host does. */
	public static Monitor monitor()
	{
		// Takes the service intent GUI asked to start and only creates the Monitor, which is
		// enough to register its receiver and listener.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(Monitor.class, request).create().get();
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tiles that show a label, in grid order. */
	public static List<LabelPic> tiles(GUI gui)
	{
		List<LabelPic> found = new ArrayList<>();
		collect(gui.sinterf, found);
		return found;
	}

	private static void collect(View view, List<LabelPic> found)
	{
		// Only labelled tiles count, that is, LabelPic views with a non-zero id. The walk is
		// depth-first, so the list follows the grid's layout order.
		if (view instanceof LabelPic && view.getId() != 0)
			found.add((LabelPic) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	public static <T extends View> T find(View view, Class<T> type)
	{
		// Returns the first match in depth-first order, the view itself included, or null if there
		// is none.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	public static List<String> labels(GUI gui)
	{
		List<String> labels = new ArrayList<>();
		for (LabelPic tile : tiles(gui))
			labels.add(tile.m_tvLabel.getText().toString());
		return labels;
	}

	public static LabelPic tile(GUI gui, String label)
	{
		for (LabelPic tile : tiles(gui))
			if (tile.m_tvLabel.getText().toString().equals(label))
				return tile;
		// Fails with the labels that were present, so a wrong label is easy to trace.
		throw new AssertionError("no tile " + label + " in " + labels(gui));
	}

	public static void click(GUI gui, int label)
	{
		// The resource id is resolved through the GUI, so matching follows the current locale's
		// text.
		tile(gui, gui.getString(label)).performClick();
		idle();
	}

	public static void click(GUI gui, String label)
	{
		tile(gui, label).performClick();
		idle();
	}
}
