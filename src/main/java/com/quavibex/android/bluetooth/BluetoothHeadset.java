package com.quavibex.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Wraps the adapter's headset profile proxy. The proxy arrives when the profile service connects;
 * until then it is null and every call here does nothing.
 */
public class BluetoothHeadset
{
	/** Told when the headset profile service connects or goes. */
	public interface ServiceListener
	{
		void onServiceConnected();
		void onServiceDisconnected();
	}

	android.bluetooth.BluetoothHeadset m_Proxy = null;
	private final ServiceListener m_Listener;

	/**
	 * Kept apart from the public ServiceListener, so callers are told of the service without being
	 * handed the proxy.
	 */
	private final BluetoothProfile.ServiceListener m_ProfileListener = new BluetoothProfile.ServiceListener()
	{
		public void onServiceConnected(int profile, BluetoothProfile proxy)
		{
			// The proxy is stored before the listener runs, so the listener can already use the
			// calls here.
			m_Proxy = (android.bluetooth.BluetoothHeadset) proxy;
			m_Listener.onServiceConnected();
		}

		public void onServiceDisconnected(int profile)
		{
			// Cleared first, so the listener already finds every call here doing nothing.
			m_Proxy = null;
			m_Listener.onServiceDisconnected();
		}
	};

	/**
	 * The int is taken as the callers give it; the proxy needs nothing more.
	 */
	public BluetoothHeadset(Context context, ServiceListener listener, int nMode)
	{
		// Set before the proxy is requested, since the profile callback calls the listener.
		m_Listener = listener;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter the listener is never told anything and the proxy stays null.
		if (adapter != null)
			adapter.getProfileProxy(context, m_ProfileListener, BluetoothProfile.HEADSET);
	}

	public boolean isConnected(BluetoothDevice device)
	{
		return m_Proxy != null && m_Proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
	}

	public boolean ConnectHeadset(BluetoothDevice device)
	{
		return m_Proxy != null && m_Proxy.connect(device);
	}

	public boolean DisconnectHeadset(BluetoothDevice device)
	{
		return m_Proxy != null && m_Proxy.disconnect(device);
	}

	public boolean startVoiceRecognition(BluetoothDevice device)
	{
		return m_Proxy != null && m_Proxy.startVoiceRecognition(device);
	}

	public boolean stopVoiceRecognition(BluetoothDevice device)
	{
		return m_Proxy != null && m_Proxy.stopVoiceRecognition(device);
	}
}
