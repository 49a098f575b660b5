package com.quavibex.android.bluemusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a phone does, with two paired headsets: the Application from
 * the manifest, the launcher activity GUI and the Monitor service it asks for. Prints the tiles of
 * the top screen and of each group. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start()
	{
		Phone.boot("Headset One", "Headset Two");
		GUI gui = Phone.start();
		Phone.monitor();
		System.out.println("BlueAudio top screen: " + Phone.labels(gui));
		for (String group : Phone.labels(gui))
		{
			Phone.click(gui, group);
			// Only a group tile opens a screen; action tiles leave -1, so nothing is printed for
			// them.
			if (gui.sinterf.getActiveGroup() >= 0)
			{
				System.out.println("  " + group + ": " + Phone.labels(gui));
				// Back to the top, so the next label is clicked on the top screen; the labels were
				// read once before the loop.
				gui.sinterf.goBack();
			}
		}
	}
}
