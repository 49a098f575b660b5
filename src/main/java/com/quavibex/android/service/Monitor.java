/*
 * Keeps the app's device data and call audio in step with the phone while it runs. Any
 * adapter-state, ACL link, headset or A2DP connection broadcast makes the Singleton refresh its
 * device data. OnCallState compares each call state with the previous one. It records whether mono
 * audio was on when a call began, stops SCO on ringing, switches the speakerphone on at pick-up
 * and off at hang-up, and restarts SCO after the call. onCreate publishes the service in the
 * Singleton and registers both listeners; onDestroy undoes all three in reverse.
 */
package com.quavibex.android.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavibex.android.bluemusic.Singleton;
import com.quavibex.android.utils.Settings;

/**
 * Background service started by the GUI: it follows the Bluetooth devices for the GUI and applies
 * the call settings (auto speaker, after-call resume, redirect ringtone) on the call state.
 */
public class Monitor extends Service
{
	final String LOG_TAG = "BlueAudio::Monitor";

	private TelephonyManager m_TM = null;
	/**
	 * The previous call state. It starts idle, so the first non-idle state seen counts as the
	 * start of a call.
	 */
	private int m_nCallState = TelephonyManager.CALL_STATE_IDLE;
	/** Mono audio was on when the current call began */
	private boolean m_bMonoAtCallStart = false;
	/** The speakerphone was switched on by auto speaker */
	private boolean m_bSpeakerOn = false;

	/**
	 * The action is only logged, never inspected, so every action in the filter below leads to the
	 * same full refresh.
	 */
	private final BroadcastReceiver m_BTReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Singleton.getInstance().Debug(LOG_TAG, "Bluetooth: " + intent.getAction());
			Singleton.getInstance().RefreshGlobalDeviceData();
		}
	};

	private final PhoneStateListener m_PhoneListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			OnCallState(state);
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Published first, so the Singleton can reach the running service; onDestroy sets it back
		// to null.
		Singleton.getInstance().m_Monitor = this;

		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(android.bluetooth.BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(m_BTReceiver, filter);

		m_TM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_TM.listen(m_PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy()
	{
		m_TM.listen(m_PhoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(m_BTReceiver);
		Singleton.getInstance().m_Monitor = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Null means the service cannot be bound; it is only started.
		return null;
	}

	void OnCallState(int state)
	{
		Singleton inst = Singleton.getInstance();
		Settings sett = inst.m_sett;
		inst.Debug(LOG_TAG, "Call state " + m_nCallState + " -> " + state + " MONO:" + Singleton.g_MONO_Status);

		// An idle to non-idle step marks a call's start. The mono status is taken here, before the
		// switch acts, so the ringing branch stopping SCO cannot change what the after-call resume
		// later sees. Ringing followed by off-hook does not overwrite it, because the previous
		// state is then no longer idle.
		if (m_nCallState == TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_IDLE)
			m_bMonoAtCallStart = Singleton.g_MONO_Status;

		switch (state)
		{
			case TelephonyManager.CALL_STATE_RINGING:
				// the ring is heard on the phone while mono audio is stopped
				if (sett.getRedirectRingtone() && Singleton.g_MONO_Status)
					inst.m_AR.stopSCOAudio();
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				// m_bSpeakerOn keeps a repeated off-hook state from switching the speaker on again
				// and replaying the sound.
				if (sett.getAutospk() && !Singleton.g_MONO_Status && !m_bSpeakerOn)
				{
					inst.m_AudioManager.setSpeakerphoneOn(true);
					Singleton.m_sndSPK.Play();
					m_bSpeakerOn = true;
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// The speakerphone is switched off only if auto speaker switched it on, so a
				// speaker the user turned on is left alone.
				if (m_bSpeakerOn)
				{
					inst.m_AudioManager.setSpeakerphoneOn(false);
					m_bSpeakerOn = false;
				}
				// Requiring a non-idle previous state means a repeated idle report resumes
				// nothing.
				if (m_nCallState != TelephonyManager.CALL_STATE_IDLE && m_bMonoAtCallStart && sett.getAftercallResume())
				{
					inst.m_AR.startSCOAudio();
					Singleton.m_sndACR.Play();
				}
				// Cleared at every idle, so the next call starts from a fresh reading.
				m_bMonoAtCallStart = false;
				break;
		}
		m_nCallState = state;
	}
}
