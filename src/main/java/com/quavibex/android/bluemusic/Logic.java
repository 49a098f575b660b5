package com.quavibex.android.bluemusic;

import android.content.Intent;
import android.widget.Toast;

import com.quavibex.android.bluetooth.BTInterface;
import com.quavibex.android.utils.AppUtils;

/**
 * The GUI's actions. GUI creates it at field initialisation, before onCreate, so the constructor
 * only keeps the activity.
 */
public class Logic
{
	final String LOG_TAG = "BlueAudio::Logic";
	private final GUI m_GUI;

	public Logic(GUI gui)
	{
		m_GUI = gui;
	}

	/** Shows the message as a short toast when verbose is on. */
	public void VerboseMsg(int res)
	{
		// The setting is read on every call, so turning verbose off silences the very next
		// message.
		if (Singleton.getInstance().m_sett.getVerbose())
			Toast.makeText(m_GUI, m_GUI.getResources().getString(res), Toast.LENGTH_SHORT).show();
	}

	public void ChangeBluetoothState(boolean bOn)
	{
		Singleton.getInstance().Debug(LOG_TAG, "ChangeBluetoothState: " + bOn);
		// The adapter only starts the change here; the new state arrives later as a state-changed
		// broadcast.
		if (bOn)
			Singleton.getInstance().m_BTInterf.m_BluetoothAdapter.enable();
		else
			Singleton.getInstance().m_BTInterf.m_BluetoothAdapter.disable();
	}

	public void OpenBluetoothSettings()
	{
		m_GUI.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	/** The "no devices" tile: Bluetooth is switched on, or a headset is to be paired. */
	public void cmdActionRequired()
	{
		BTInterface bt = Singleton.getInstance().m_BTInterf;
		if (!bt.CheckBluetoothEnabled())
			ChangeBluetoothState(true);
		else
			OpenBluetoothSettings();
	}

	public void cmdApplyDefaultSettings()
	{
		Singleton.getInstance().m_sett.RevertDefault();
		// Settings are reverted before the model is rebuilt, so the refilled tiles show the
		// default toggles.
		VerboseMsg(R.string.S66);
		m_GUI.content.PopulateSI();
		m_GUI.sinterf.DrawSI();
	}

	public void cmdStartHelp()
	{
		AppUtils.StartActivity(m_GUI, Help.class);
	}

	public void cmdStartAbout()
	{
		AppUtils.StartActivity(m_GUI, About.class);
	}

	/** No register screen exists: the purchase page opens instead. */
	public void cmdStartRegister()
	{
		AppUtils.OpenWeb(m_GUI, Singleton.PURCHASE_PAGE);
	}

	/**
	 * Fills the grid: the whole model when the number of groups changes, else only the headsets'
	 * pictures.
	 */
	public void cmdRefreshGUI()
	{
		int nGroups = GUIContent.GroupCount();
		// A different group count cannot be patched in place, so the model is rebuilt; with the
		// same count only the headset pictures change.
		if (m_GUI.sinterf.m_Group == null || m_GUI.sinterf.m_Group.length != nGroups)
			m_GUI.content.PopulateSI();
		else
			m_GUI.content.RefreshHeadsets();
		// Drawn after either path, so the view always shows the updated model.
		m_GUI.sinterf.DrawSI();
	}
}
