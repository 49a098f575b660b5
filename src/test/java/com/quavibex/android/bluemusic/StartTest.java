/*
 * Checks the first screen in Robolectric. With two headsets paired, the top screen lists the
 * groups, a headsets header and one tile per device, and the exit menu shows its picture. Without
 * Bluetooth, GUI shows a message and finishes.
 */
package com.quavibex.android.bluemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.quavibex.android.si.SInterf;
import com.quavibex.android.utils.SwitchPic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheGroupsAndThePairedHeadsets()
	{
		Phone.boot("Headset One", "Headset Two");
		GUI gui = Phone.start();
		assertEquals(List.of("Bluetooth", "Settings", "Help", "Headsets", "Headset One", "Headset Two"), Phone.labels(gui));
		// Tile ids are the device index plus 1000: the header's 999 gives index -1, which names no
		// device, and the second headset's 1001 gives index 1.
		assertEquals(999, Phone.tile(gui, "Headsets").getId());
		assertEquals(1001, Phone.tile(gui, "Headset Two").getId());
		SwitchPic exit = gui.findViewById(SInterf.MENU_RIGHT_ID);
		assertEquals(R.drawable.menuexit, shadowOf(exit.m_ivPic.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPhoneWithoutBluetoothGetsAMessageAndTheActivityCloses()
	{
		// The Application is created again after Bluetooth is marked unsupported, so it starts
		// with no adapter.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		((Singleton) RuntimeEnvironment.getApplication()).onCreate();
		// Only create() is run, which is enough for the S76 toast and the finish.
		GUI gui = Robolectric.buildActivity(GUI.class).create().get();
		assertEquals(gui.getString(R.string.S76), ShadowToast.getTextOfLatestToast());
		assertTrue(gui.isFinishing());
	}
}
