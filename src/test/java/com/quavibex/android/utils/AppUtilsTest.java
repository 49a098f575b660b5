/*
 * Unit tests for the static helpers in AppUtils and for the audio router reached through the
 * application object. They cover asset reading, text shortening, RelativeLayout params, YUV
 * decoding, image files, outgoing intents and SCO/A2DP switching. The helpers are called directly,
 * and results are checked through Robolectric shadows or the AudioManager.
 */
package com.quavibex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.widget.RelativeLayout;

import com.quavibex.android.bluemusic.Singleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void textAndLayoutHelpers()
	{
		// An existing asset is read whole, including its final newline. A missing asset yields
		// null rather than an exception.
		assertTrue(AppUtils.AssetTextFileToString(RuntimeEnvironment.getApplication(), "help.html").endsWith("</html>\n"));
		assertNull(AppUtils.AssetTextFileToString(RuntimeEnvironment.getApplication(), "none.html"));
		// A 150-character string is cut to 102 characters, while text this short comes back
		// unchanged.
		assertEquals(102, AppUtils.ShortText("x".repeat(150)).length());
		assertEquals("short", AppUtils.ShortText("short"));
		// A rule given with an anchor id keeps that id, and a rule given alone is set to
		// RelativeLayout.TRUE. Of the last two arguments, -1 comes out as leftMargin 0 and 5 as
		// topMargin.
		RelativeLayout.LayoutParams lp = AppUtils.GetRLP(10, 20, new int[][] {{RelativeLayout.ABOVE, 7}, {RelativeLayout.CENTER_IN_PARENT}}, -1, 5);
		assertEquals(7, lp.getRules()[RelativeLayout.ABOVE]);
		assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
		assertEquals(5, lp.topMargin);
		assertEquals(0, lp.leftMargin);
		// Corner code 9 yields null.
		assertNull(AppUtils.GetCornerPosStyle(9));
	}

	@Test
	public void decodeYUVGivesGreyForNeutralChroma()
	{
		// A 2x2 semi-planar frame holds four luma bytes, then one interleaved chroma pair at the
		// neutral value 128, shared by all four pixels. The first pixel's high luma decodes to
		// opaque near-white 0xFFFEFEFE. The last pixel's luma of 16, the bottom of the video
		// range, decodes to opaque black.
		byte[] frame = {(byte) 235, (byte) 235, 16, 16, (byte) 128, (byte) 128};
		int[] rgba = new int[4];
		AppUtils.decodeYUV420SP(rgba, frame, 2, 2);
		assertEquals(0xFFFEFEFE, rgba[0]);
		assertEquals(0xFF000000, rgba[3]);
	}

	@Test
	public void imagesAreSavedAndDeleted()
	{
		String path = folder.getRoot().getPath();
		// SaveImage accepts a null first argument and writes a 4x4 bitmap into the temporary
		// folder.
		assertTrue(AppUtils.SaveImage(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), path, "a.png", 0));
		assertTrue(AppUtils.DeleteImage(path, "a.png"));
		// Deleting again returns false because the file no longer exists.
		assertFalse(AppUtils.DeleteImage(path, "a.png"));
	}

	@Test
	public void intentsAreSent()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtils.SendEmail(activity, new String[] {"a@b.example"}, "subject", "text");
		// The mail intent arrives wrapped as EXTRA_INTENT inside the started intent, so it is
		// unwrapped before its recipients are read.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		AppUtils.OpenWeb(activity, Singleton.SUPPORT_PAGE);
		assertEquals(Singleton.SUPPORT_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
		AppUtils.StartActivityForResult(activity, Activity.class, 7);
		// The request code passed to StartActivityForResult must reach the started activity
		// unchanged.
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void audioRouterSwitchesScoAndA2dp()
	{
		Singleton app = (Singleton) RuntimeEnvironment.getApplication();
		// Starting SCO switches AudioManager to MODE_IN_CALL and sets the global mono flag, and
		// toggling it off restores MODE_NORMAL. The A2DP flag follows toggleA2DPAudio and
		// stopA2DPAudio, and routing to A2DP is not reported as a wired headset.
		app.m_AR.startSCOAudio();
		assertTrue(app.m_AudioManager.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_IN_CALL, app.m_AudioManager.getMode());
		assertTrue(Singleton.g_MONO_Status);
		app.m_AR.toggleSCOAudio();
		assertFalse(app.m_AudioManager.isBluetoothScoOn());
		assertEquals(AudioManager.MODE_NORMAL, app.m_AudioManager.getMode());
		app.m_AR.toggleA2DPAudio();
		assertTrue(Singleton.g_A2DP_Status);
		assertFalse(app.m_AR.isRoutingWiredHeadset());
		app.m_AR.stopA2DPAudio();
		assertFalse(Singleton.g_A2DP_Status);
	}
}
