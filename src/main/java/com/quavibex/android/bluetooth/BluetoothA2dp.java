package com.quavibex.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Wraps the adapter's A2DP profile proxy, which is null until the profile service connects.
 */
public class BluetoothA2dp implements BluetoothProfile.ServiceListener
{
	/**
	 * Set by the profile callback and cleared when the service goes, so it is null both before
	 * connection and after loss.
	 */
	android.bluetooth.BluetoothA2dp m_Proxy = null;

	/**
	 * The int is taken as the callers give it; the proxy needs nothing more.
	 */
	public BluetoothA2dp(Context context, int nMode)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter no proxy is ever requested, so m_Proxy stays null and every call returns
		// false.
		if (adapter != null)
			adapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
	}

	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		// The cast holds because this listener is registered only for A2DP.
		m_Proxy = (android.bluetooth.BluetoothA2dp) proxy;
	}

	public void onServiceDisconnected(int profile)
	{
		m_Proxy = null;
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
}
