/*
 * Drives the device tiles end to end in Robolectric. Phone prepares the paired headsets and
 * profile proxies, tiles are clicked by label, and each test checks the shadow proxies' connection
 * states, the adapter, the audio manager, the latest toast or a tile's picture. Resource labels
 * are matched through getString, so the tests do not depend on their text.
 */
package com.quavibex.android.bluemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest
{
	/**
	 * Reads the shadow proxy itself rather than the app's wrapper, so the result shows what the
	 * app asked of the headset profile.
	 */
	private static boolean hs(BluetoothDevice device)
	{
		return Phone.hsProxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
	}

	private static boolean a2dp(BluetoothDevice device)
	{
		return Phone.a2dpProxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
	}

	/**
	 * The drawable resource id the tile's current image was created from.
	 */
	private static int picture(GUI gui, String label)
	{
		return shadowOf(Phone.tile(gui, label).m_ivPic.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theNoDevicesTileSwitchesBluetoothOnOrOpensItsSettings()
	{
		// With no names given, no devices are paired, so the top screen ends with the no-devices
		// tile. The first click on it, with the adapter off, switches Bluetooth on. The second
		// click, now with the adapter on, starts the Bluetooth settings screen instead.
		Phone.boot();
		GUI gui = Phone.start();
		assertEquals(List.of("Bluetooth", "Settings", "Help", "No devices"), Phone.labels(gui));
		BluetoothAdapter.getDefaultAdapter().disable();
		Phone.click(gui, R.string.S36);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		Phone.click(gui, R.string.S36);
		assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(gui).getNextStartedActivity().getAction());
	}

	@Test
	public void theHeaderDisconnectsEveryHeadset()
	{
		Phone.boot("Headset One", "Headset Two");
		GUI gui = Phone.start();
		// The two headsets are connected on different profiles, so one click has to drop both the
		// headset and the A2DP link.
		Phone.hsProxy.connect(Phone.headsets[0]);
		Phone.a2dpProxy.connect(Phone.headsets[1]);
		Phone.click(gui, R.string.S78);
		assertFalse(hs(Phone.headsets[0]));
		assertFalse(a2dp(Phone.headsets[1]));
		assertEquals(gui.getString(R.string.S80), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceTileConnectsItsHeadsetAndItsGroupSwitchesTheAudio()
	{
		Singleton app = Phone.boot("Headset One", "Headset Two");
		GUI gui = Phone.start();
		// Clicking a device tile connects its headset profile and opens that device's group of
		// three tiles.
		Phone.click(gui, "Headset One");
		assertTrue(hs(Phone.headsets[0]));
		assertEquals(List.of("Reconnect", "Mono audio", "Stereo audio"), Phone.labels(gui));

		// A second headset is linked outside the app. The reconnect tile keeps the first headset,
		// drops the second, and names the first in its toast.
		Phone.hsProxy.connect(Phone.headsets[1]);
		Phone.click(gui, R.string.S103);
		assertTrue(hs(Phone.headsets[0]));
		assertFalse(hs(Phone.headsets[1]));
		assertEquals("Reconnecting Headset One", ShadowToast.getTextOfLatestToast());

		// The same tile toggles SCO: the first click turns SCO and the headset's audio link on,
		// the second turns both off.
		Phone.click(gui, R.string.S73);
		assertTrue(app.m_AudioManager.isBluetoothScoOn());
		assertTrue(Phone.hsProxy.isAudioConnected(Phone.headsets[0]));
		Phone.click(gui, R.string.S73);
		assertFalse(app.m_AudioManager.isBluetoothScoOn());
		assertFalse(Phone.hsProxy.isAudioConnected(Phone.headsets[0]));

		Phone.click(gui, R.string.S74);
		assertTrue(a2dp(Phone.headsets[0]));
		// With music marked as playing, the second click on the tile takes the A2DP link down and
		// shows the S100 toast.
		shadowOf(app.m_AudioManager).setIsMusicActive(true);
		Phone.click(gui, R.string.S74);
		assertFalse(a2dp(Phone.headsets[0]));
		assertEquals(gui.getString(R.string.S100), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTrialDisconnectsEveryHeadsetFiveMinutesAfterMonoIsTurnedOn()
	{
		Singleton app = Phone.boot("Headset One");
		GUI gui = Phone.start();
		Phone.click(gui, "Headset One");
		Phone.click(gui, R.string.S73);
		assertEquals(String.format(gui.getString(R.string.S101), 5), ShadowToast.getTextOfLatestToast());
		// 299 seconds plus 1 gives the 300 seconds, five minutes, behind the S101 toast's 5. The
		// check at 299 makes sure nothing fires early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
		assertTrue(hs(Phone.headsets[0]));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(gui.getString(R.string.S110), ShadowToast.getTextOfLatestToast());
		assertFalse(hs(Phone.headsets[0]));
		assertFalse(app.m_AudioManager.isBluetoothScoOn());
	}

	@Test
	public void aHeadsetThatConnectsChangesItsTile()
	{
		Phone.boot("Headset One");
		GUI gui = Phone.start();
		// The Monitor is created so that its receiver gets the broadcasts below and refreshes the
		// grid.
		Phone.monitor();
		assertEquals(R.drawable.item_0008, picture(gui, "Headset One"));
		shadowOf(Phone.headsets[0]).setConnected(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, Phone.headsets[0]));
		Phone.idle();
		assertEquals(R.drawable.item_0007, picture(gui, "Headset One"));
		Phone.a2dpProxy.connect(Phone.headsets[0]);
		Phone.idle();
		assertEquals(R.drawable.item_0005, picture(gui, "Headset One"));
		// A newly bonded device followed by an adapter-state broadcast must add its own tile.
		BluetoothDevice added = ShadowBluetoothDevice.newInstance("00:11:22:33:44:99");
		shadowOf(added).setName("Headset New");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(Phone.headsets[0], added));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		Phone.idle();
		assertTrue(Phone.labels(gui).contains("Headset New"));
	}
}
