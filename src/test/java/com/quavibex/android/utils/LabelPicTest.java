/*
 * Checks that LabelPic tiles and menu buttons ignore taps while disabled, and that the text
 * auto-scaler returns on an empty label. tap() sends real down and up touch events, so the views'
 * own touch handling decides the outcome.
 */
package com.quavibex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavibex.android.bluemusic.GUI;
import com.quavibex.android.bluemusic.Phone;
import com.quavibex.android.bluemusic.R;
import com.quavibex.android.si.SInterf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelPicTest
{
	/**
	 * Sends a down and an up at point (1,1), 50 ms apart, then calls Phone.idle() before the
	 * caller inspects the screen.
	 */
	private static void tap(View view)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Phone.idle();
	}

	@Test
	public void aDisabledTileOrMenuButtonIgnoresTaps()
	{
		GUI gui = Phone.start();
		View exit = gui.findViewById(SInterf.MENU_RIGHT_ID);
		exit.setEnabled(false);
		tap(exit);
		assertFalse(gui.isFinishing());
		List<String> top = Phone.labels(gui);
		LabelPic settings = Phone.tile(gui, gui.getString(R.string.S05));
		settings.setEnabled(false);
		// The label list must match the one captured before the disabled tap. Once the tile is
		// re-enabled, the same tap must change the screen to one with 7 labels.
		tap(settings);
		assertEquals(top, Phone.labels(gui));
		settings.setEnabled(true);
		tap(settings);
		assertEquals(7, Phone.labels(gui).size());
	}

	@Test
	public void autoScaleLeavesAnEmptyLabelAsItIs() throws InterruptedException
	{
		TextView label = new TextView(RuntimeEnvironment.getApplication());
		label.layout(0, 0, 200, 60);
		float size = label.getTextSize();
		// The scaler runs on a daemon thread joined for at most 5 seconds. If it never returns on
		// empty text, the test fails at isAlive instead of hanging, and the stuck thread cannot
		// keep the JVM running.
		Thread scale = new Thread(() -> LabelPic.autoScaleTextViewTextToHeight(label));
		scale.setDaemon(true);
		scale.start();
		scale.join(5000);
		assertFalse(scale.isAlive());
		assertEquals(size, label.getTextSize(), 0f);
	}
}
