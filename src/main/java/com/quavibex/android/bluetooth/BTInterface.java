package com.quavibex.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.quavibex.android.bluemusic.Singleton;

import java.util.Set;

/**
 * The Bluetooth adapter and its paired devices, with the headset commands the GUI gives.
 */
public class BTInterface
{
	final String LOG_TAG = "BlueAudio::BTInterface";

	/** The default adapter; null on a phone without Bluetooth. */
	public BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/** Number of valid entries in BTDevs. */
	public int BTCount = 0;

	/**
	 * Starts empty, so loops over BTCount do nothing before the first ReadDevs.
	 */
	public BTDev[] BTDevs = new BTDev[0];

	public boolean CheckBluetoothEnabled()
	{
		return m_BluetoothAdapter != null && m_BluetoothAdapter.isEnabled();
	}

	/**
	 * Reads the paired devices with their link, headset and A2DP state. A profile whose proxy has
	 * not connected yet reads as not connected.
	 */
	public void ReadDevs()
	{
		Singleton inst = Singleton.getInstance();
		Set<BluetoothDevice> bonded = m_BluetoothAdapter.getBondedDevices();
		// A new array each time, sized to the bonded set, so BTCount ends equal to its size and
		// references to older entries keep their old state.
		BTDevs = new BTDev[bonded.size()];
		BTCount = 0;
		for (BluetoothDevice device : bonded)
		{
			BTDev btdev = new BTDev();
			btdev.m_btDev = device;
			btdev.m_bACLConnected = device.isConnected();
			// Before the profile wrapper exists, or while its proxy is absent, this reads false.
			btdev.m_bHSConnected = inst.m_BluetoothHeadset != null && inst.m_BluetoothHeadset.isConnected(device);
			btdev.m_bA2DPConnected = inst.m_BluetoothA2dp != null && inst.m_BluetoothA2dp.isConnected(device);
			BTDevs[BTCount++] = btdev;
		}
		inst.Debug(LOG_TAG, "ReadDevs: " + BTCount + " paired devices");
	}

	/**
	 * GUI passes every group id less 1000 here, so an index that names no device (the fixed groups
	 * give negative ones) connects nothing.
	 */
	public void cmdConnectHeadset(int index)
	{
		// Group id 1001 gives index 1, the second paired device; the header id 999 gives -1 and is
		// dropped.
		if (index >= 0 && index < BTCount)
			Singleton.getInstance().m_BluetoothHeadset.ConnectHeadset(BTDevs[index].m_btDev);
	}

	public void cmdDisconnectAllBluetoothHeadsets()
	{
		Singleton inst = Singleton.getInstance();
		inst.m_AR.stopSCOAudio();
		for (int i = 0; i < BTCount; i++)
		{
			// Each device is dropped from both profiles; a profile whose proxy is null is passed
			// over by its wrapper.
			inst.m_BluetoothA2dp.DisconnectHeadset(BTDevs[i].m_btDev);
			inst.m_BluetoothHeadset.DisconnectHeadset(BTDevs[i].m_btDev);
		}
	}
}
