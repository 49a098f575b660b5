/*
 * Main activity: checks for a Bluetooth adapter, shows an SInterf view as the whole screen, and
 * turns its callbacks into Bluetooth, audio-routing and settings commands. onCreate registers the
 * activity as Singleton.m_GUI, which onDestroy clears, and gives SInterf the screen metrics and
 * the m_SIEvents listener; unregistered copies also get an ad banner on top. onResume starts the
 * orientation listener, restarts the monitor service when none is running and may switch Bluetooth
 * on, while onPause stops the listener. m_SIEvents dispatches group taps by group id and item taps
 * by item id, mapping headset groups to slots of the shared BTDevs array by offset.
 */
package com.quavibex.android.bluemusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavibex.android.bluetooth.BTDev;
import com.quavibex.android.si.SInterf;
import com.quavibex.android.utils.AppUtils;
import com.quavibex.android.utils.ScreenOrientation;
import com.quavibex.android.utils.ScreenOrientationListener;
import com.quavibex.android.utils.TeksoftAdView;

/**
 * Implementing ScreenOrientationListener lets onScreenOrientation forward changes to sinterf while
 * listening is active between onResume and onPause.
 */
public class GUI extends Activity implements ScreenOrientationListener {

	/**
	 * Logic and GUIContent are built with this activity at construction, before onCreate runs.
	 */
	Logic logic = new Logic(this);
	GUIContent content = new GUIContent(this);
	/**
	 * Stays null when onCreate finishes early for lack of a Bluetooth adapter.
	 */
	SInterf sinterf = null;
	final String LOG_TAG = "BlueAudio::GUI";
	static final String m_szAppTitle = "BlueAudio";
	Singleton m_Inst = Singleton.getInstance();
	/**
	 * Created only for unregistered copies; null otherwise.
	 */
	public TeksoftAdView m_SmallAd;
	
	/**
	 * Request code for the PickApp activity, matched again in onActivityResult.
	 */
	private int PICK_RESULT = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Build.VERSION.SDK holds the API level as a string. At 10 or lower a dialog offers
		// another download, and its positive button opens that download and finishes this
		// activity. Setup below still runs while the dialog is showing.
		if(Integer.parseInt(Build.VERSION.SDK) <= 10) //older Android versions: offer a different download
		{						 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);										
			builder.setMessage(getResources().getString(R.string.S77))
	       .setIcon(R.drawable.item_0020_on)	       
		   .setTitle(R.string.app_name)
	       .setPositiveButton(getResources().getString(R.string.S109), new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int id) 
	    	   {
	    		   dialog.cancel();
	    		   Intent goNew = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/storage/download.php?product=bluemusic_apk_30112"));
	    		   startActivity(goNew);
	    		   finish();
	    	   }
	       });
	       
		   AlertDialog alert = builder.create();
		   alert.show();
		}
		
		// With no adapter the activity shows S76 and finishes without building the interface, so
		// sinterf stays null.
		if(Singleton.getInstance().m_BTInterf.m_BluetoothAdapter == null)
		{
			Toast.makeText(this, getResources().getString(R.string.S76), Toast.LENGTH_LONG).show();
			this.finish();
		}
		else
		{
			// Publishes this activity to the shared singleton; onDestroy sets it back to null.
			Singleton.getInstance().m_GUI = this;	
			
			
			
			String locale = getResources().getConfiguration().locale.getDisplayName();
			m_Inst.Debug(LOG_TAG, "onCreate: interface start, locale=[" + locale + "] " + getWindow().getAttributes().format + " OS:" + Build.VERSION.SDK);
			
			// Must come before setContentView(sinterf) below, because Android rejects feature
			// requests after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    
			//We need to pass density to Interf
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// SInterf receives the metrics for density and m_SIEvents for its callbacks, and then
			// becomes the whole content view.
			sinterf = new SInterf(this, m_SIEvents, dm);
			
			setContentView(sinterf);
			
			// The unregistered version shows the ad banner at the top of the main screen.
			if(!m_Inst.m_sett.getRegStatus())
			{
				m_SmallAd = new TeksoftAdView(this);
				m_SmallAd.SetLogo(R.drawable.adslogo, getResources().getString(R.string.S105));
				m_SmallAd.SetRotateAd(15);
				m_SmallAd.SetSecToLive(60);
				m_SmallAd.AddOnlineAd(Singleton.TEKSOFT_SLIMADS_LINK, true);
				// Added inside sinterf with an ALIGN_PARENT_TOP rule, so the banner sits across
				// the top of the interface.
				AppUtils.AddView(sinterf, m_SmallAd, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
						new int[][]{{RelativeLayout.ALIGN_PARENT_TOP}}, -1, -1);
			}
		}				
	}
	
	@Override
    public void onStart()
    {    	
    	super.onStart();
    	m_Inst.Debug(LOG_TAG, "onStart: Called");
    }	
	
	@Override
    public void onResume()
    {    	
    	super.onResume();
    	m_Inst.Debug(LOG_TAG, "onResume: Called");
    	// Listening starts here and stops in onPause, so orientation callbacks arrive only while
    	// the activity is in the foreground.
    	if(ScreenOrientation.isSupported(this))
    	{
    		m_Inst.Debug(LOG_TAG, "onCreate ScreenOrientation sensor started.");
    		ScreenOrientation.startListening(this, this);
    	}
    	
    	// A null monitor reference is taken to mean the service is not running. setPackage limits
    	// resolution of the action to this app's own package.
    	if(Singleton.getInstance().m_Monitor == null)
    	{
    		m_Inst.Debug(LOG_TAG, "onResume: Monitor service stopped, restarting");
    		Intent i = new Intent();
    		i.setAction("com.quavibex.android.service.Monitor");
    		i.setPackage(getPackageName());
        	startService(i);
    	}else
		{
			m_Inst.Debug(LOG_TAG, "onResume: Monitor service already running");
		}
    	// Shared device data is refreshed every time the screen comes back to the foreground.
    	Singleton.getInstance().RefreshGlobalDeviceData();
    	
    	//start Bluetooth immediatly
    	if(Singleton.getInstance().m_sett.getAutobt())
    	{
    		if(!Singleton.getInstance().m_BTInterf.CheckBluetoothEnabled())
    		{
    			Singleton.getInstance().m_BTInterf.m_BluetoothAdapter.enable();
    		}
    	}
    }
	
	@Override
    public void onPause()
    {
    	super.onPause();
    	m_Inst.Debug(LOG_TAG, "onPause: Called");
    	ScreenOrientation.stopListening();
    }
	
	@Override
    public void onDestroy()
    {    	    	
    	super.onDestroy();
    	m_Inst.Debug(LOG_TAG, "onDestroy: Called");
    	Singleton.getInstance().m_GUI = null;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;	    
	    if( keyCode == KeyEvent.KEYCODE_BACK) {
	        // Only the first press acts; auto-repeat events go to the default handler.
	        if (event.getRepeatCount() == 0) { // Pay attention to the first occurrence of the gesture	            
	            result = true; // Do not return to menu
	            
	            int cur_Grup = sinterf.getActiveGroup();
	            Singleton.getInstance().Debug(LOG_TAG, "Back key pressed, current group:" + cur_Grup);
	            // A value above -1 means a group is open, so back closes it: with group 2 open,
	            // back returns to the list. At -1 (top level), back finishes the activity.
	            if(cur_Grup > -1)
	            {
	            	sinterf.goBack();
	            }
	            else 
	            {
	            	finish();
	            }
	        } else {
	            result = super.onKeyDown(keyCode, event);
	        }
	    } else {
	        result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	protected void onActivityResult(int requestCode, int resultcode, Intent intent)
	{
		super.onActivityResult(requestCode, resultcode, intent);
		// Returning from PickApp only logs; the chosen package is read later through getWFPickApp
		// when an app has to be launched.
		if(requestCode == PICK_RESULT)
		{
			Singleton.getInstance().Debug(LOG_TAG, "Returning from PickApp");				
		}
	}
			
	/**
	 * Callbacks SInterf invokes on taps; each one reads Bluetooth and settings state from the
	 * shared singleton.
	 */
	private SInterf.SIEvents m_SIEvents = new SInterf.SIEvents()
	{

		public void onEnteredGroup(int index)
		{
			m_Inst.Debug(LOG_TAG, "onEnteredGroup: " + index);
			
		}
		
		public boolean onEnteringGroup(int index)
		{			
			// Dispatch is by group id rather than position: the "no devices" tile and the devices
			// header are fixed commands, and every other id is treated as a headset.
			int id = sinterf.m_Group[index].m_nID;
			m_Inst.Debug(LOG_TAG, "onEnteringGroup: " + index + " id:" + id);
			switch(id)
			{										
					
				case GUIContent.LIST_OPTION_4:				 
					logic.cmdActionRequired();
					break;
					
				case GUIContent.LIST_OPTION_5: //disconnect all
					logic.VerboseMsg(R.string.S80);
					m_Inst.Debug(LOG_TAG, "User pressed Disconnect all: stop BT Audio and disconnect headsets"); 
					m_Inst.m_BTInterf.cmdDisconnectAllBluetoothHeadsets();
					break;
				
				default:
					//headset groups start at id 1000
					int btdev_index = id - GUIContent.FIRST_ITEM_ID;
					// Example: a group id of FIRST_ITEM_ID + 2 gives BTDevs index 2, which
					// cmdConnectHeadset receives.
					m_Inst.m_BTInterf.cmdConnectHeadset(btdev_index);
					break;
					
			}
			// The only return statement, so every group entry is accepted whatever its id.
			return true;
		}
		
		public boolean onMenuItem(int id, int index)
		{
			m_Inst.Debug(LOG_TAG, "onMenuItem: " + id + " index:" + index);
			// Only the right menu button (Exit) has an effect, which is to close the activity;
			// every menu item reports as handled.
			if(id == SInterf.MENU_RIGHT_ID)
			{
				GUI.this.finish();
			}
			return true;
			
		}
		
		public void onItem(int id, int group_index, int item_index)
		{
			
			m_Inst.Debug(LOG_TAG, "onItem: " + id + " group:" + group_index + " item:"  + item_index);
			// Item ids come from GUIContent; any id not listed falls to default and does nothing.
			switch(id)
			{
				case GUIContent.SI_BLUETOOTH_ON: //Bluetooth on
					logic.VerboseMsg(R.string.S50);
					logic.ChangeBluetoothState(true); 
					break;
					
				case GUIContent.SI_BLUETOOTH_OFF: //Bluetooth off
					logic.VerboseMsg(R.string.S51);
					logic.ChangeBluetoothState(false); 
					break;				
				
				case GUIContent.SI_BLUETOOTH_ADDDEV: //Bluetooth settings
					logic.VerboseMsg(R.string.S52);
					logic.OpenBluetoothSettings();
					// After the system settings are opened, the interface steps back out of the
					// open group.
					sinterf.goBack();
					break;
					
				case GUIContent.SI_CMD_HANDSFREE: //toggle mono
				{					
					//headset groups start at group index 4
					int btdev_index = group_index - GUIContent.STATIC_OBJS;
					// group_index minus STATIC_OBJS turns the tapped headset group into its BTDevs
					// slot, e.g. group STATIC_OBJS + 1 gives slot 1.
					BTDev btdev = Singleton.getInstance().m_BTInterf.BTDevs[btdev_index];
					m_Inst.Debug(LOG_TAG, "Toggle MONO on Headset: " + btdev.m_btDev.getName());
										
					// The current SCO state sets the direction: when on, voice recognition and SCO
					// audio are both stopped; when off, both are started.
					if(Singleton.getInstance().m_AudioManager.isBluetoothScoOn()) 
					{
						m_Inst.Debug(LOG_TAG, "Toggle OFF");
						Singleton.getInstance().m_BluetoothHeadset.stopVoiceRecognition(btdev.m_btDev);
						Singleton.getInstance().m_AR.stopSCOAudio();
					}
					else 
					{
						m_Inst.Debug(LOG_TAG, "Toggle ON");					
						Singleton.getInstance().m_BluetoothHeadset.startVoiceRecognition(btdev.m_btDev);
						Singleton.getInstance().m_AR.startSCOAudio();
						
						// res stays true unless an attempted launch fails, so the S107 toast shows
						// only after a failed start.
						boolean res = true;
						
						if(Singleton.getInstance().m_sett.getPlayexec())
						{	
							 try 
							 {
								    // getLaunchIntentForPackage returns null when the stored
								    // package has no launch activity; the catches below turn a
								    // failed start into res = false.
								    Intent launchintent = getPackageManager().getLaunchIntentForPackage( Singleton.getInstance().m_sett.getWFPickApp() ); 
								    startActivity(launchintent);
								    res = true;
							 } 
							 catch (ActivityNotFoundException e) 
							 {
								 	Log.e(LOG_TAG, "startActivity:" + e.toString());
								 	res = false;
							 }
							 catch (NullPointerException e)
							 {
								 Log.e(LOG_TAG, "startActivity:" + e.toString());
								 res = false;
							 }
						}
						
						if(!res)
						{
							Toast.makeText(GUI.this, getResources().getString(R.string.S107), Toast.LENGTH_LONG).show();
						}
						
						//this applies only to regular/trial versions
						//a toggle from the user starts the timer to disconnect all within 5 minutes
						if(!Singleton.getInstance().m_sett.getRegStatus())
						{
							// 300000 ms is 5 minutes, the same 5 that fills the S101 message.
							Singleton.getInstance().ScheduleDisconnect(300000);
							Toast.makeText(GUI.this, String.format(getResources().getString(R.string.S101), 5), Toast.LENGTH_LONG).show();
						}
					}										
					break;
				}
				case GUIContent.SI_CMD_WIRELESS_STEREO: //toggle A2DP
				{					
					//headset groups start at group index 4
					int btdev_index = group_index - GUIContent.STATIC_OBJS;
					BTDev btdev = Singleton.getInstance().m_BTInterf.BTDevs[btdev_index];
					m_Inst.Debug(LOG_TAG, "Toggle A2DP on Headset: " + btdev.m_btDev.getName());
										
					// A2DP state sets the direction; when switching off, S100 is shown first if
					// music is playing, and then the headset is disconnected.
					if(Singleton.getInstance().m_AudioManager.isBluetoothA2dpOn()) 
					{
						m_Inst.Debug(LOG_TAG, "Toggle OFF");
						
						if(Singleton.getInstance().m_AudioManager.isMusicActive()) Toast.makeText(GUI.this, getResources().getString(R.string.S100), Toast.LENGTH_LONG).show();
						
						Singleton.getInstance().m_BluetoothA2dp.DisconnectHeadset(btdev.m_btDev);						
					}
					else 
					{
						m_Inst.Debug(LOG_TAG, "Toggle ON");
						
						// Any active SCO link is closed before the A2DP connect is requested,
						// using the same two calls as the hands-free off path.
						if(Singleton.getInstance().m_AudioManager.isBluetoothScoOn()) 
						{
							Singleton.getInstance().m_BluetoothHeadset.stopVoiceRecognition(btdev.m_btDev);
							Singleton.getInstance().m_AR.stopSCOAudio();
						}
						
						Singleton.getInstance().m_BluetoothA2dp.ConnectHeadset(btdev.m_btDev);
						
						boolean res = true;
						
						if(Singleton.getInstance().m_sett.getPlayexec())
						{	
							 try 
							 {
								    Intent launchintent = getPackageManager().getLaunchIntentForPackage( Singleton.getInstance().m_sett.getWFPickApp() ); 
								    startActivity(launchintent);
								    res = true;
							 } 
							 catch (ActivityNotFoundException e) 
							 {
								 	Log.e(LOG_TAG, "startActivity:" + e.toString());
								 	res = false;
							 }
							 catch (NullPointerException e)
							 {
								 Log.e(LOG_TAG, "startActivity:" + e.toString());
								 res = false;
							 }
						}						
						if(!res)
						{
							Toast.makeText(GUI.this, getResources().getString(R.string.S107), Toast.LENGTH_LONG).show();
						}
						
						//this applies only to regular/trial versions
						//a toggle from the user starts the timer to disconnect all within 5 minutes
						if(!Singleton.getInstance().m_sett.getRegStatus())
						{
							// Same five-minute disconnect timer and notice as the hands-free path,
							// for unregistered copies only.
							Singleton.getInstance().ScheduleDisconnect(300000);
							Toast.makeText(GUI.this, String.format(getResources().getString(R.string.S101), 5), Toast.LENGTH_LONG).show();
						}
					}										
					break;
				}
				
				case GUIContent.SI_SETTINGS_REDIRECTRINGTONE: //redirect ringtone
				{
					logic.VerboseMsg(R.string.S53);
					// Each settings case writes the tapped item's current m_bState straight into
					// settings.
					Singleton.getInstance().m_sett.setRedirectRingtone(sinterf.m_Group[group_index].Items[item_index].m_bState);
					break;
				}
				
				case GUIContent.SI_SETTINGS_AFTERCALLRESUME: //after call resume
				{
					logic.VerboseMsg(R.string.S54);
					Singleton.getInstance().m_sett.setAftercallResume(sinterf.m_Group[group_index].Items[item_index].m_bState);
					break;
				}				
				
				case GUIContent.SI_SETTINGS_AUTOSPK: //auto speaker
					logic.VerboseMsg(R.string.S56);
					Singleton.getInstance().m_sett.setAutospk(sinterf.m_Group[group_index].Items[item_index].m_bState);
					break;				
				
				case GUIContent.SI_SETTINGS_AUTOBLUETOOTH: //auto Bluetooth
					logic.VerboseMsg(R.string.S60);
					Singleton.getInstance().m_sett.setAutobt(sinterf.m_Group[group_index].Items[item_index].m_bState);
					break;
				
				case GUIContent.SI_SETTINGS_PLAYEXECUTE: //play/execute app
					logic.VerboseMsg(R.string.S61);										
					Singleton.getInstance().m_sett.setPlayexec(sinterf.m_Group[group_index].Items[item_index].m_bState);
					// The picker opens only when the switch is turned on; turning it off just
					// stores false.
					if(sinterf.m_Group[group_index].Items[item_index].m_bState == true) //first enabled, open Pick App selector widget
					{							
						Intent iPick = new Intent (GUI.this, PickApp.class); 	   				  
						// PICK_RESULT ties the result back to onActivityResult.
						startActivityForResult(iPick, PICK_RESULT);
					}
					break;
				
				case GUIContent.SI_SETTINGS_VERBOSE: //verbose
					logic.VerboseMsg(R.string.S65);
					Singleton.getInstance().m_sett.setVerbose(sinterf.m_Group[group_index].Items[item_index].m_bState);
					break;
					
				case GUIContent.SI_SETTINGS_DEFAULT: //default settings
					// Unlike the other settings cases, this one sends no VerboseMsg first.
					logic.cmdApplyDefaultSettings();
					break;
					
				case GUIContent.SI_HELP_HELP: //help
					logic.VerboseMsg(R.string.S67);
					logic.cmdStartHelp();
					break;
					
				case GUIContent.SI_HELP_ABOUT: //about
					logic.VerboseMsg(R.string.S68);
					logic.cmdStartAbout();
					break;
					
				case GUIContent.SI_HELP_REGISTER: //register
					logic.VerboseMsg(R.string.S69);
					logic.cmdStartRegister(); 
					break;
					
				case GUIContent.SI_CMD_RECONNECT: //reconnect headset
				{
					if(Singleton.getInstance().m_AudioManager.isMusicActive()) Toast.makeText(GUI.this, getResources().getString(R.string.S100), Toast.LENGTH_SHORT).show();
					
					// Every headset is disconnected first, so only the tapped headset is connected
					// again afterwards.
					m_Inst.m_BTInterf.cmdDisconnectAllBluetoothHeadsets();
					//headset groups start at group index 4
					int btdev_index = group_index - GUIContent.STATIC_OBJS;
					BTDev btdev = Singleton.getInstance().m_BTInterf.BTDevs[btdev_index];
					m_Inst.Debug(LOG_TAG, "Try reconnect on: " + btdev.m_btDev.getName());
					m_Inst.m_BTInterf.cmdConnectHeadset(btdev_index);
					// The device name fills the S106 message.
					Toast.makeText(GUI.this, String.format(getResources().getString(R.string.S106), btdev.m_btDev.getName()), Toast.LENGTH_SHORT).show();
					break;
				}
					
				default:
					break;
			}			
		}		
	};

	public void onScreenOrientation(int orientation) {
		m_Inst.Debug(LOG_TAG, "onScreenOrientation:" + orientation);
		// Passes the value unchanged to SInterf.
		sinterf.SetOrientation(orientation);
	}

}
