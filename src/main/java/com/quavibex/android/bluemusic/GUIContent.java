/*
 * Builds the menu tree that the GUI activity shows through its SInterf: an array of SIGroup
 * entries, each with an icon pair and optional SIItem children. PopulateSI fills three fixed
 * groups (Bluetooth commands, settings toggles, help). It then adds either a single no-device
 * group, or a device header followed by one group per Bluetooth device, taking names and
 * connection flags from the Singleton's Bluetooth interface. RefreshHeadsets later rewrites only
 * the icons of those device groups in place, so it depends on the layout PopulateSI made and must
 * run after it.
 */
package com.quavibex.android.bluemusic;

import android.content.Context;

import com.quavibex.android.si.SIGroup;
import com.quavibex.android.si.SIItem;
import com.quavibex.android.si.SInterf;

public class GUIContent 
{
	final String LOG_TAG = "BlueAudio::GUIContent";
	
	/**
	 * The owning GUI activity, cast from the constructor's context; PopulateSI reads its resources
	 * and its sinterf.
	 */
	private GUI m_gGUIObj;
	/**
	 * Null until PopulateSI copies the GUI's sinterf into it, so RefreshHeadsets needs PopulateSI
	 * to have run first.
	 */
	SInterf m_siGUI = null;
	
	/**
	 * Base for device group IDs: the device in slot i gets group ID FIRST_ITEM_ID + i, e.g. the
	 * first device 1000, the third 1002.
	 */
	public static final int FIRST_ITEM_ID = 1000;
	
	/**
	 * Item IDs start at 10000, above every group ID (995 to 999, and 1000 to 1004 for at most five
	 * devices), so the two ranges cannot collide.
	 */
	public static final int SI_FIRST = 10000;
	public static final int SI_BLUETOOTH_ON = SI_FIRST;
	public static final int SI_BLUETOOTH_OFF = SI_FIRST + 1;
	public static final int SI_BLUETOOTH_ADDDEV = SI_FIRST + 2;
	public static final int SI_CMD_HANDSFREE = SI_FIRST + 3;
	public static final int SI_CMD_WIRELESS_STEREO = SI_FIRST + 4;
	public static final int SI_SETTINGS_REDIRECTRINGTONE = SI_FIRST + 5;
	public static final int SI_SETTINGS_AFTERCALLRESUME = SI_FIRST + 6;
	public static final int SI_SETTINGS_AUTOSPK = SI_FIRST + 7;
	public static final int SI_SETTINGS_AUTOANSWER = SI_FIRST + 8;
	public static final int SI_SETTINGS_AUTOREJECT = SI_FIRST + 9;
	public static final int SI_SETTINGS_AUTOSMS = SI_FIRST + 10;
	public static final int SI_SETTINGS_AUTOBLUETOOTH = SI_FIRST + 11;
	public static final int SI_SETTINGS_PLAYEXECUTE = SI_FIRST + 12;
	public static final int SI_SETTINGS_VERBOSE = SI_FIRST + 13;
	public static final int SI_SETTINGS_DEFAULT = SI_FIRST + 14;
	public static final int SI_HELP_HELP = SI_FIRST + 15;
	public static final int SI_HELP_ABOUT = SI_FIRST + 16;
	public static final int SI_HELP_REGISTER = SI_FIRST + 17;	
	/**
	 * Reconnect, handsfree and stereo use the same IDs in every device group, so an item ID alone
	 * does not identify the device; the enclosing group's ID does.
	 */
	public static final int SI_CMD_RECONNECT = SI_FIRST + 18;
	
	/**
	 * Groups placed before the devices: three fixed ones plus either the no-device group or the
	 * device header. Device i sits at group index STATIC_OBJS + i in both PopulateSI and
	 * RefreshHeadsets.
	 */
	public static final int STATIC_OBJS = 4;
	
	/**
	 * Group IDs 995 to 999 for the non-device groups, just below FIRST_ITEM_ID; each populate uses
	 * only one of LIST_OPTION_4 and LIST_OPTION_5.
	 */
	public static final int LIST_OPTION_1 = 995;
	public static final int LIST_OPTION_2 = LIST_OPTION_1 + 1;
	public static final int LIST_OPTION_3 = LIST_OPTION_1 + 2;
	public static final int LIST_OPTION_4 = LIST_OPTION_1 + 3;
	public static final int LIST_OPTION_5 = LIST_OPTION_1 + 4;
	
	GUIContent(Context context)
	{
		super();
		// The cast is unchecked, so the context passed in must be the GUI activity itself or a
		// ClassCastException is thrown.
		m_gGUIObj = (GUI)context;
	}
	
	/**
	 * Fixed groups plus one per device, e.g. 2 devices give 4 + 2 = 6 groups; the cap trims long
	 * device lists.
	 */
	static int GroupCount()
	{
		int nCount = STATIC_OBJS + Singleton.getInstance().m_BTInterf.BTCount;
		
		// At most 9 groups are shown
		if(nCount > 9)
			nCount = 9;
		return nCount;
	}
	
	/**
	 * Rebuilds the whole group array from scratch, replacing any earlier tree, and returns 0 on
	 * success or -1 when no GUI object is held. nGIndex advances once per group and nIIndex walks
	 * the item array of the current group.
	 */
	int PopulateSI()
	{
		if(null == m_gGUIObj)
		{
			// Illegal add without instance...
			return -1;
		}
		
		m_siGUI = m_gGUIObj.sinterf;
		int nIIndex = 0;
		int nGIndex = 0;
		int nCount = GroupCount();
		
		// The branches below must fill exactly nCount slots: three fixed plus one when BTCount is
		// 0 (total 4), or three fixed, the header and nCount - 4 devices otherwise.
		m_siGUI.m_Group = new SIGroup[nCount];
		
		// See strings.xml for the static texts entries
		
		// NEW MENU
		m_siGUI.m_Group[nGIndex] = new SIGroup();
		SIItem Items[];
		m_siGUI.m_Group[nGIndex].m_nID = LIST_OPTION_1;
		m_siGUI.m_Group[nGIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S01);
		
		m_siGUI.m_Group[nGIndex].m_nImgUnpressed = R.drawable.item_0001;
		m_siGUI.m_Group[nGIndex].m_nImgPressed = R.drawable.item_0001_on;
		
		Items = new SIItem[3];
		m_siGUI.m_Group[nGIndex].Items = Items;
		
		nIIndex = 0;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S02); 
		Items[nIIndex].m_nID = SI_BLUETOOTH_ON;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0009_on;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0009_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S03); 
		Items[nIIndex].m_nID = SI_BLUETOOTH_OFF;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0009;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0009;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S04);
		Items[nIIndex].m_nID = SI_BLUETOOTH_ADDDEV;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0010;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0010_on;
		nGIndex++;
		
		// NEW MENU
		m_siGUI.m_Group[nGIndex] = new SIGroup();
		m_siGUI.m_Group[nGIndex].m_nID = LIST_OPTION_2;
		m_siGUI.m_Group[nGIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S05);
		m_siGUI.m_Group[nGIndex].m_nImgUnpressed = R.drawable.item_0002;
		m_siGUI.m_Group[nGIndex].m_nImgPressed = R.drawable.item_0002_on;
		
		// Crear lista
		Items = new SIItem[7];
		m_siGUI.m_Group[nGIndex].Items = Items;
		
		nIIndex=0;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S18);
		// Type 1 with m_bState marks an on/off entry; the boolean is copied from settings at this
		// moment and does not follow later settings changes on its own.
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getVerbose();
		Items[nIIndex].m_nID = SI_SETTINGS_VERBOSE;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0020;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0020_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S06);
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getRedirectRingtone();
		Items[nIIndex].m_nID = SI_SETTINGS_REDIRECTRINGTONE;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0012;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0012_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S07);
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getAftercallResume();
		Items[nIIndex].m_nID = SI_SETTINGS_AFTERCALLRESUME;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0013;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0013_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S09);
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getAutospk();
		Items[nIIndex].m_nID = SI_SETTINGS_AUTOSPK;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0014;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0014_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S13);
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getAutobt();
		Items[nIIndex].m_nID = SI_SETTINGS_AUTOBLUETOOTH;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0018;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0018_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S14);
		Items[nIIndex].m_nType = 1;
		Items[nIIndex].m_bState = Singleton.getInstance().m_sett.getPlayexec();
		Items[nIIndex].m_nID = SI_SETTINGS_PLAYEXECUTE;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0019;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0019_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S19);
		// The seventh entry sets no type or state, so it stands as a plain command among the
		// toggles.
		Items[nIIndex].m_nID = SI_SETTINGS_DEFAULT;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0021;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0021_on;

		nGIndex++;
		
		// NEW MENU
		m_siGUI.m_Group[nGIndex] = new SIGroup();
		m_siGUI.m_Group[nGIndex].m_nID = LIST_OPTION_3;
		m_siGUI.m_Group[nGIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S20);
		m_siGUI.m_Group[nGIndex].m_nImgUnpressed = R.drawable.item_0003;
		m_siGUI.m_Group[nGIndex].m_nImgPressed = R.drawable.item_0003_on;
		m_siGUI.m_Group[nGIndex].Items = null;
		
		// Crear lista
		Items = new SIItem[2];
		m_siGUI.m_Group[nGIndex].Items = Items;
		
		nIIndex = 0;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S21);
		Items[nIIndex].m_nID = SI_HELP_HELP;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0022;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0022_on;
		nIIndex++;
		Items[nIIndex] = new SIItem();
		Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S22);
		Items[nIIndex].m_nID = SI_HELP_ABOUT;
		Items[nIIndex].m_nImgUnpressed = R.drawable.item_0023;
		Items[nIIndex].m_nImgPressed = R.drawable.item_0023_on;

		if(Singleton.getInstance().m_BTInterf.BTCount <= 0)
		{
			// No devices: show a single group without items instead
			nGIndex++;
			// With BTCount 0 GroupCount gave 4, so this fills the last slot, index 3.
			m_siGUI.m_Group[nGIndex] = new SIGroup();
			m_siGUI.m_Group[nGIndex].m_nID = LIST_OPTION_4;
			m_siGUI.m_Group[nGIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S36);
			m_siGUI.m_Group[nGIndex].m_nImgUnpressed = R.drawable.item_0004;
			m_siGUI.m_Group[nGIndex].m_nImgPressed = R.drawable.item_0004_on;
			m_siGUI.m_Group[nGIndex].Items = null;
		}
		else
		{
			// List bluetooth devices available
			nGIndex++;
			// The header takes index 3, so the first device lands at index 4 = STATIC_OBJS,
			// matching RefreshHeadsets' nIndex + STATIC_OBJS mapping.
			m_siGUI.m_Group[nGIndex] = new SIGroup();
			m_siGUI.m_Group[nGIndex].m_nID = LIST_OPTION_5;
			m_siGUI.m_Group[nGIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S78);
			m_siGUI.m_Group[nGIndex].m_nImgUnpressed = R.drawable.item_0025;
			m_siGUI.m_Group[nGIndex].m_nImgPressed = R.drawable.item_0025_on;
			// The loop runs nCount - STATIC_OBJS times, the device count after the cap: 7 devices
			// give nCount 9 and 5 passes, and devices 5 and 6 get no group.
			m_siGUI.m_Group[nGIndex].Items = null; 
			
			// List head-sets			
			for(int nIndex=0; nIndex < nCount - STATIC_OBJS; nIndex++)
			{
				nGIndex++;
				m_siGUI.m_Group[nGIndex] = new SIGroup();
				
				// For nIndex 0 nGIndex is 4, giving 4 + 1000 - 4 = 1000, so the ID equals
				// FIRST_ITEM_ID + device index.
				m_siGUI.m_Group[nGIndex].m_nID = nGIndex + FIRST_ITEM_ID - STATIC_OBJS;
				m_siGUI.m_Group[nGIndex].m_szName = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_btDev.getName();
				
				boolean bAvailable = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bACLConnected;
				boolean bSCO = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bHSConnected;
				boolean bA2DP = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bA2DPConnected;
				// Connected means A2DP is connected to this device, or it has an ACL link while
				// the audio manager reports A2DP audio on; e.g. ACL true, A2DP false, audio off
				// gives not connected and item_0007.
				boolean bConnected = (bAvailable && Singleton.getInstance().m_AudioManager.isBluetoothA2dpOn()) || bA2DP;
				
				Singleton.getInstance().Debug(LOG_TAG, "ADDING btdev " + nIndex + ": " + 
						Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_btDev.getName() + " HS:" + bSCO + " A2DP:" + bA2DP
						+ " ACL:" + bAvailable);
				
				// Connected picks item_0005 (ACL up) or item_0006, otherwise item_0007 (ACL up) or
				// item_0008; RefreshHeadsets repeats this choice and must stay in step.
				if(!bConnected)
				{
					m_siGUI.m_Group[nGIndex].m_nImgUnpressed =  (bAvailable ? R.drawable.item_0007 : R.drawable.item_0008);
					m_siGUI.m_Group[nGIndex].m_nImgPressed =  (bAvailable ? R.drawable.item_0007_on : R.drawable.item_0008_on);
				}
				else
				{
					m_siGUI.m_Group[nGIndex].m_nImgUnpressed =  (bAvailable ? R.drawable.item_0005 : R.drawable.item_0006);
					m_siGUI.m_Group[nGIndex].m_nImgPressed =  (bAvailable ? R.drawable.item_0005_on : R.drawable.item_0006_on);
				}
				
				// Crear lista
				Items = new SIItem[3];
				// Item order matters: RefreshHeadsets addresses Items[0] as reconnect, Items[1] as
				// handsfree and Items[2] as stereo.
				m_siGUI.m_Group[nGIndex].Items = Items;
				nIIndex = 0;
				
				Items[nIIndex] = new SIItem();
				Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S103); 
				Items[nIIndex].m_nID = SI_CMD_RECONNECT;
				// Reconnect copies the group's icons, so it shows the same connection state.
				Items[nIIndex].m_nImgUnpressed = m_siGUI.m_Group[nGIndex].m_nImgUnpressed;
				Items[nIIndex].m_nImgPressed = m_siGUI.m_Group[nGIndex].m_nImgPressed;
				nIIndex++;
				
				Items[nIIndex] = new SIItem();
				Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S73);
				Items[nIIndex].m_nID = SI_CMD_HANDSFREE;
				
				// Handsfree uses the item_0007/item_0008 pair keyed on headset state; stereo below
				// uses item_0005/item_0006 keyed on A2DP.
				Items[nIIndex].m_nImgUnpressed = (bSCO ? R.drawable.item_0007 : R.drawable.item_0008);
				Items[nIIndex].m_nImgPressed = (bSCO ? R.drawable.item_0007_on : R.drawable.item_0008_on);
				nIIndex++;
				Items[nIIndex] = new SIItem();
				Items[nIIndex].m_szName = m_gGUIObj.getResources().getString(R.string.S74);
				Items[nIIndex].m_nID = SI_CMD_WIRELESS_STEREO;
				Items[nIIndex].m_nImgUnpressed = (bA2DP ? R.drawable.item_0005 : R.drawable.item_0006);
				Items[nIIndex].m_nImgPressed = (bA2DP ? R.drawable.item_0005_on : R.drawable.item_0006_on);
			}
		}
		
		return 0;
	}	
	
	/**
	 * Updates icons of existing device groups and their three items from current flags without
	 * rebuilding, so names and counts stay as PopulateSI left them. The array-length bound skips
	 * devices added since: length 6 with BTCount 4 refreshes devices 0 and 1, and length 4
	 * refreshes none.
	 */
	public void RefreshHeadsets()
	{				
		// Only devices that got a group in PopulateSI are refreshed
		for(int nIndex = 0; nIndex < Singleton.getInstance().m_BTInterf.BTCount
				&& nIndex + STATIC_OBJS < m_siGUI.m_Group.length; nIndex++)
		{	
			boolean bAvailable = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bACLConnected;
			boolean bSCO = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bHSConnected;
			boolean bA2DP = Singleton.getInstance().m_BTInterf.BTDevs[nIndex].m_bA2DPConnected;
			boolean bConnected = (bAvailable && Singleton.getInstance().m_AudioManager.isBluetoothA2dpOn()) || bA2DP;
			
			if(!bConnected)
			{
				m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgUnpressed =  (bAvailable ? R.drawable.item_0007 : R.drawable.item_0008);
				m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgPressed =  (bAvailable ? R.drawable.item_0007_on : R.drawable.item_0008_on);
			}
			else
			{
				m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgUnpressed =  (bAvailable ? R.drawable.item_0005 : R.drawable.item_0006);
				m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgPressed =  (bAvailable ? R.drawable.item_0005_on : R.drawable.item_0006_on);
			}
			
			// Items[0] copies the group's new icons, as the reconnect entry did in PopulateSI.
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[0].m_nImgUnpressed = m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgUnpressed;
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[0].m_nImgPressed = m_siGUI.m_Group[nIndex + STATIC_OBJS].m_nImgPressed;
			
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[1].m_nImgUnpressed = (bSCO ? R.drawable.item_0007 : R.drawable.item_0008);
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[1].m_nImgPressed = (bSCO ? R.drawable.item_0007_on : R.drawable.item_0008_on);
			
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[2].m_nImgUnpressed = (bA2DP ? R.drawable.item_0005 : R.drawable.item_0006);
			m_siGUI.m_Group[nIndex + STATIC_OBJS].Items[2].m_nImgPressed = (bA2DP ? R.drawable.item_0005_on : R.drawable.item_0006_on);
		}
	}
}
