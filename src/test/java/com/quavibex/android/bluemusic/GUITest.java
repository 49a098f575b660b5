/*
 * Robolectric tests of the grid's navigation, settings, app picker, help, about screens and sensor
 * rotation. Each test boots a phone with one paired headset and starts GUI, then clicks tiles by
 * label or menu views by id. The checks read the active group, finishing state, started intents,
 * toasts, the stored settings and the tiles' state.
 */
package com.quavibex.android.bluemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import com.quavibex.android.si.SInterf;
import com.quavibex.android.utils.PickAppListItem;
import com.quavibex.android.utils.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GUITest
{
	/**
	 * Rebuilt by setUp before every test, so no test sees another's GUI.
	 */
	Singleton app;
	GUI gui;

	@Before
	public void setUp()
	{
		app = Phone.boot("Headset One");
		gui = Phone.start();
	}

	/**
	 * Menu views are found by id, not by label. The main looper is idled so posted work completes
	 * before the test checks anything.
	 */
	private void menu(int id)
	{
		gui.findViewById(id).performClick();
		Phone.idle();
	}

	private Intent nextStarted(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aGroupOpensAndBackOrTheBackKeyReturnToTheTop()
	{
		// This group holds seven tiles; the left menu returns to the top, where the active group
		// reads -1.
		Phone.click(gui, R.string.S05);
		assertEquals(7, Phone.labels(gui).size());
		menu(SInterf.MENU_LEFT_ID);
		assertEquals(-1, gui.sinterf.getActiveGroup());
		Phone.click(gui, R.string.S20);
		assertEquals(List.of("Help", "About"), Phone.labels(gui));
		// The back key inside a group returns to the top without finishing the activity.
		gui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, gui.sinterf.getActiveGroup());
		assertFalse(gui.isFinishing());
		// At the top, the left menu starts a home-category intent and keeps the activity. Only the
		// back key at the top finishes it.
		menu(SInterf.MENU_LEFT_ID);
		assertTrue(nextStarted(gui).hasCategory(Intent.CATEGORY_HOME));
		assertFalse(gui.isFinishing());
		gui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gui.isFinishing());
	}

	@Test
	public void exitClosesTheActivity()
	{
		menu(SInterf.MENU_RIGHT_ID);
		assertTrue(gui.isFinishing());
	}

	@Test
	public void theBluetoothGroupSwitchesTheAdapterAndOpensItsSettings()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Inside the S01 group, S03 switches the adapter off with the S51 toast, and S02 switches
		// it back on.
		Phone.click(gui, R.string.S01);
		Phone.click(gui, R.string.S03);
		assertFalse(adapter.isEnabled());
		assertEquals(gui.getString(R.string.S51), ShadowToast.getTextOfLatestToast());
		Phone.click(gui, R.string.S02);
		assertTrue(adapter.isEnabled());
		// S04 opens the Bluetooth settings screen and also drops the grid back to the top.
		Phone.click(gui, R.string.S04);
		assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted(gui).getAction());
		assertEquals(-1, gui.sinterf.getActiveGroup());
	}

	@Test
	public void aToggleIsKeptForTheNextStartAndDefaultsRevertIt()
	{
		Phone.click(gui, R.string.S05);
		Phone.click(gui, R.string.S06);
		assertEquals(gui.getString(R.string.S53), ShadowToast.getTextOfLatestToast());
		// A fresh GUI instance shows the tile still pressed, so the toggle was stored, not only
		// drawn.
		GUI again = Phone.start();
		Phone.click(again, R.string.S05);
		assertTrue(Phone.tile(again, again.getString(R.string.S06)).isPressed());
		// S19 reverts to the defaults. The tile is then drawn unpressed and the redirect-ringtone
		// setting reads false.
		Phone.click(again, R.string.S19);
		assertEquals(again.getString(R.string.S66), ShadowToast.getTextOfLatestToast());
		assertFalse(Phone.tile(again, again.getString(R.string.S06)).isPressed());
		assertFalse(app.m_sett.getRedirectRingtone());
	}

	@Test
	public void withVerboseOffAnActionShowsNoMessage()
	{
		Phone.click(gui, R.string.S05);
		// S18 is clicked first. After that, the S09 click still sets auto speaker but adds no
		// toast to the count taken before it.
		Phone.click(gui, R.string.S18);
		int shown = ShadowToast.shownToastCount();
		Phone.click(gui, R.string.S09);
		assertTrue(app.m_sett.getAutospk());
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void playExecuteAppPicksAnAppThatMonoThenStarts()
	{
		// Registers a launcher activity for a made-up package so the picker's list has a known
		// entry.
		ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
		shadowOf(gui.getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(gui.getPackageManager()).addIntentFilterForActivity(player, launcher);

		Phone.click(gui, R.string.S05);
		Phone.click(gui, R.string.S14);
		Intent pick = nextStarted(gui);
		assertEquals(PickApp.class.getName(), pick.getComponent().getClassName());

		// Leaving the picker with its back view cancels the result and stores no app.
		PickApp back = Robolectric.buildActivity(PickApp.class, pick).setup().get();
		back.findViewById(PickApp.idBack).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertEquals("", app.m_sett.getWFPickApp());

		PickApp picker = Robolectric.buildActivity(PickApp.class, pick).setup().get();
		ListView list = Phone.find(picker.getWindow().getDecorView(), ListView.class);
		// The loop has no bound of its own and relies on the registered package being in the list.
		int row = 0;
		while (!((PickAppListItem) list.getAdapter().getItem(row)).getPackage().equals("com.example.player"))
			row++;
		// Picking a row stores its package, shows a toast beginning with S95, returns
		// RESULT_FIRST_USER and finishes the picker.
		shadowOf(list).performItemClick(row);
		assertEquals("com.example.player", app.m_sett.getWFPickApp());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(gui.getString(R.string.S95)));
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());

		menu(SInterf.MENU_LEFT_ID);
		Phone.click(gui, "Headset One");
		// Once the headset's group is open, the S73 tile launches the picked package.
		Phone.click(gui, R.string.S73);
		assertEquals("com.example.player", nextStarted(gui).getPackage());

		// A package that cannot be launched makes the S74 tile show the S107 toast instead.
		app.m_sett.setWFPickApp("com.example.gone");
		Phone.click(gui, R.string.S74);
		assertTrue(ShadowToast.showedToast(gui.getString(R.string.S107)));
	}

	@Test
	public void helpShowsTheHelpPage()
	{
		Phone.click(gui, R.string.S20);
		Phone.click(gui, R.string.S21);
		Help help = Robolectric.buildActivity(Help.class, nextStarted(gui)).setup().get();
		// The help page is loaded as data, not from a URL, so its HTML text is checked directly.
		assertTrue(shadowOf(help.m_web).getLastLoadData().data.contains("BlueAudio"));
	}

	@Test
	public void aboutShowsTheVersionPlaysItsSoundAndSendsItsIntents()
	{
		Phone.click(gui, R.string.S20);
		Phone.click(gui, R.string.S22);
		About about = Robolectric.buildActivity(About.class, nextStarted(gui)).setup().get();
		assertEquals(Singleton.APP_VERSION, ((android.widget.TextView) about.findViewById(About.TV1_ID)).getText());
		about.findViewById(About.IMAGE_ID).performClick();
		// The sound pool is a private static of Sounds, so it is read by reflection to see which
		// resource was played.
		android.media.SoundPool pool = ReflectionHelpers.getStaticField(Sounds.class, "m_sndSP");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.eye));
		about.findViewById(About.idSupport).performClick();
		assertEquals(Singleton.SUPPORT_PAGE, nextStarted(about).getDataString());
		about.findViewById(About.idMoreApps).performClick();
		assertEquals("market", nextStarted(about).getScheme());
		about.findViewById(About.idTellFriend).performClick();
		// The share tile sends a wrapping intent whose EXTRA_INTENT carries the message, so the
		// subject is read from that inner intent.
		Intent tell = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(gui.getString(R.string.S93), tell.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(About.idLike).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(about).getAction());
	}

	@Test
	public void turningThePhoneTurnsTheTiles()
	{
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// An orientation event of 0, 0, 90 must start a rotation animation on the first tile.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 90}).build());
		assertTrue(Phone.tiles(gui).get(0).getAnimation() instanceof RotateAnimation);
	}
}
