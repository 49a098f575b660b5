/*
 * Drives the Monitor service through phone call states under Robolectric and checks how it
 * switches the speakerphone and Bluetooth SCO audio, and which sounds it plays. setUp boots the
 * app, turns SCO off, creates the service and clears the shared sound pool's play log. The tests
 * then change settings on app.m_sett, sometimes start SCO, feed call states through call(), and
 * read the results from AudioManager and the pool.
 */
package com.quavibex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.TelephonyManager;

import com.quavibex.android.bluemusic.Phone;
import com.quavibex.android.bluemusic.R;
import com.quavibex.android.bluemusic.Singleton;
import com.quavibex.android.utils.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest
{
	Singleton app;
	AudioManager audio;
	ServiceController<Monitor> monitor;

	@Before
	public void setUp()
	{
		app = Phone.boot("Headset One");
		audio = app.m_AudioManager;
		// SCO is stopped before the service is created, so every test starts with mono audio off;
		// tests that need it call startSCOAudio themselves.
		app.m_AR.stopSCOAudio();
		monitor = Robolectric.buildService(Monitor.class).create();
		// The pool sits in a static field shared across tests, so its play log is cleared here;
		// otherwise played() could report a sound from an earlier test.
		SoundPool pool = ReflectionHelpers.getStaticField(Sounds.class, "m_sndSP");
		shadowOf(pool).clearPlayed();
	}

	/**
	 * Sets each state on the shadow TelephonyManager in the order given, and calls Phone.idle()
	 * after each one before the next state is set.
	 */
	private void call(int... states)
	{
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		for (int state : states)
		{
			shadowOf(tm).setCallState(state);
			Phone.idle();
		}
	}

	private static boolean played(int sound)
	{
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(Sounds.class, "m_sndSP")).wasResourcePlayed(sound);
	}

	@Test
	public void theMonitorRegistersItselfUntilItIsDestroyed()
	{
		// The created service must be the one the application holds, and destroying it must clear
		// that reference.
		assertEquals(monitor.get(), app.m_Monitor);
		monitor.destroy();
		assertNull(app.m_Monitor);
	}

	@Test
	public void autoSpeakerTurnsTheSpeakerOnForACallWithoutMono()
	{
		app.m_sett.setAutospk(true);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(played(R.raw.spka));
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void autoSpeakerOffOrMonoOnLeavesTheSpeakerOff()
	{
		// The first call runs before autospeaker is enabled. The second runs with autospeaker on
		// but SCO started. The speaker must stay off in both cases.
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
		app.m_sett.setAutospk(true);
		app.m_AR.startSCOAudio();
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void redirectRingtoneStopsMonoWhileRingingAndResumeBringsItBack()
	{
		app.m_sett.setRedirectRingtone(true);
		app.m_AR.startSCOAudio();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(audio.isBluetoothScoOn());
		// Aftercall resume is not set in this test, unlike the next one, and answering then
		// hanging up must bring SCO back and play the acr sound.
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
		assertTrue(audio.isBluetoothScoOn());
		assertTrue(Singleton.g_MONO_Status);
		assertTrue(played(R.raw.acr));
	}

	@Test
	public void withResumeOffMonoStaysOffAfterTheCall()
	{
		app.m_sett.setRedirectRingtone(true);
		app.m_sett.setAftercallResume(false);
		app.m_AR.startSCOAudio();
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
		assertFalse(audio.isBluetoothScoOn());
	}

	@Test
	public void withRedirectOffMonoStaysOnWhileRinging()
	{
		// Without setRedirectRingtone, ringing must leave SCO on as it was.
		app.m_AR.startSCOAudio();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(audio.isBluetoothScoOn());
	}
}
