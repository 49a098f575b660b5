package com.quavibex.android.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One paired device as BTInterface.ReadDevs() reads it: its link and its headset and A2DP state.
 */
public class BTDev
{
	/**
	 * Filled once per ReadDevs; the flags are a snapshot taken then.
	 */
	public BluetoothDevice m_btDev;
	public boolean m_bACLConnected;
	public boolean m_bHSConnected;
	public boolean m_bA2DPConnected;
}
