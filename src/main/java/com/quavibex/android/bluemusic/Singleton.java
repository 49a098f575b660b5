package com.quavibex.android.bluemusic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavibex.android.bluetooth.BTInterface;
import com.quavibex.android.bluetooth.BluetoothA2dp;
import com.quavibex.android.bluetooth.BluetoothHeadset;
import com.quavibex.android.service.Monitor;
import com.quavibex.android.utils.AudioRouter;
import com.quavibex.android.utils.Settings;
import com.quavibex.android.utils.Sounds;

public class 
Singleton 
extends Application
{
	/** Log Tag */
	public static final String LOG_TAG = "BlueAudio::Singleton";	
	
	/** The "PRJ NAME" */
	public static final String PRJNAME="BlueAudio"; 
	
	/** The "APP VERSION" */
	public static final String APP_VERSION="3.2.116"; 
	
	/** The "SWID" */
	public static final String SWID="B105"; 
	
	/** SlimAds Support URL */
	public static final String TEKSOFT_SLIMADS_LINK="http://www.vendor.example/mobileads.php?&param=mobileslim&pid=30&version=" + APP_VERSION; 
	
	/** The "Purchase" PAGE */
	public static final String PURCHASE_PAGE="http://www.vendor.example/index.php?section=product&pid=30&tab=purchase";
	
	/** The "Support" PAGE */
	public static final String SUPPORT_PAGE="http://www.vendor.example/index.php?section=supportproduct&pid=30";
	
	/** The "FB Like Link" PAGE */
	public static final String FB_LINK="http://www.facebook.com/Example.Vendor";
	
	/** The Client Language */
	public static final String CLIENT="EU";
	
	public static final int ERROR_BT_SCAN=-2;
	public static final int ERROR_FAILED=-1;
	public static final int ERROR_NOERROR=0;
	
    /** Trial Version is X ms. */
	public static final int TRIAL_VERSION_TIME = (5*60*1000);	//5 minutes	
	
	/** SharedPreferences Settings Ident */
	public static String PREFS_NAME = PRJNAME + "_PREFS";
	
	/** Static Instance initialised */
	private static Singleton m_Instance;	
	
	/** Our Bluetooth Headset profile Proxy class */
	public BluetoothHeadset m_BluetoothHeadset = null;
	
	/** Our Bluetooth A2DP profile Proxy class */
	public BluetoothA2dp m_BluetoothA2dp = null;
	
	/** AudioManager */
	public AudioManager m_AudioManager = null;
	
	/** BackGround Gradient Type */
	static public int[] clr_BKGradient = new int[]{0xFFFFFFFF, 0xFF888888};
	static public GradientDrawable.Orientation or_BKGradientType = GradientDrawable.Orientation.LEFT_RIGHT;	
	static public int clr_Text = 0xFF000000; 
    
    /******AUDIO*****/
	/** SPK Sound sample */
	static public Sounds m_sndSPK = null;
	
	/** ACR Sound sample */
	static public Sounds m_sndACR = null;
	
	/** common SharedPreferences variable for app wide use */
	static public SharedPreferences prefs = null;
	
	/** Global MONO Status */
	static public boolean g_MONO_Status = false;
	
	/** Global A2DP Status */
	static public boolean g_A2DP_Status = false;
	
	/** For Ringing state timer */
	static public long timeIdle = 0;
	/** For Ringing state timer */
	static public long timeOffhook = 0;
	/** For Ringing state timer */
	static public long timeRinging = 0;
	
	/** Valid State, Max time for Ringing state */
	static public long TIME_THRESHOLD = 6000;

	
	/////////////////////////////////////////////
	//ServiceListener
	///////////////////////////////////////////// 
	/** Bluetooth Headset Service Listener.
     * Refreshes the global device data on connect and disconnect.
     */
    private static BluetoothHeadset.ServiceListener mBluetoothServiceListener = new BluetoothHeadset.ServiceListener() {

        /**
         * Bluetooth headset service connected.
         */
		@Override
		public void onServiceConnected() {			
			//refresh our devices
			Log.e(LOG_TAG, "BluetoothHeadset onServiceConnected!");		
			// The listener is static and reaches the instance through getInstance(). It refreshes
			// device data on both connect and disconnect so that the GUI redraws either way.
			Singleton.getInstance().RefreshGlobalDeviceData();
        }
		
		/**
		 * Bluetooth headset service disconnected.
		 */
		@Override
        public void onServiceDisconnected() {				
			//refresh our devices				
			Log.e(LOG_TAG, "BluetoothHeadset onServiceDisconnected");
			Singleton.getInstance().RefreshGlobalDeviceData();
        }
    };

	/** 
	 * Refresh Bluetooth Interface, Implement class 
	 * 
	 */
	public void RefreshGlobalDeviceData()
	{
    	//SELECT BLUETOOTH HEADSET - SUBMENU
		m_BTInterf.BTCount = 0; //force condition status change. to trigger device redraw on the GUI
		if (m_BTInterf.CheckBluetoothEnabled()) m_BTInterf.ReadDevs();			
		
		//Update GUI
        if (m_GUI!=null) m_GUI.logic.cmdRefreshGUI();
	}

	/**	
	 * Return Static Singleton Object Instance
	 * @return  Singleton  
	 */
	public static Singleton getInstance()
	{				
		// Double-checked lazy creation. Normally the constructor has already set m_Instance when
		// the framework builds the Application, so this branch only runs if getInstance() is
		// called before that. m_Instance is not volatile.
		if(m_Instance == null)
		{
			synchronized(Singleton.class)
			{
				if(m_Instance == null)
				{
					m_Instance = new Singleton();					
				}				
			}
		}						
		//return our Instance
		return m_Instance;
	}	
	
	/** Bluetooth Interface Class */
	public BTInterface m_BTInterf = null;
	
	/** Monitor Class [GLOBAL] */
	public Monitor m_Monitor = null;
	
	/** GUI Class [GLOBAL] */
	public GUI m_GUI = null;
	
	/** Settings Class [GLOBAL] */
	public Settings m_sett = null;
	
	/** Audio Router */
	public AudioRouter m_AR = null;	
	
	///////////////////////////////////////////
	//Local
	///////////////////////////////////////////
	/** Screen Density [GLOBAL] */
	private float m_fDensity = 0;
	
	/** Screen Width [GLOBAL] */
	private int m_nScreenW = 0;
	
	/** Screen Height [GLOBAL] */
	private int m_nScreenH = 0;
	
	/**
	 * Singleton Constructor
	 */
	public
	Singleton()
	{
		//debug
		Log.e(LOG_TAG, "Singleton created.");		
		// The framework constructs this class as the Application, so the instance it creates
		// becomes the shared one.
		m_Instance = this;
	}
	
	/**
	 * Called when the application is starting, before any other application objects have been created.
	 * Implementations should be as quick as possible 
	 */
	@Override
	public void onCreate()
	{
		Log.d(LOG_TAG, "onCreate()");
		super.onCreate();	
		
		//init common SharedPreferences variable
		prefs = m_Instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		
		//init BTInterface
		m_Instance.m_BTInterf = new BTInterface();
    	
        //Setup local variable
        m_Instance.m_BluetoothHeadset = new BluetoothHeadset(m_Instance, mBluetoothServiceListener, 2);
        m_Instance.m_BluetoothA2dp = new BluetoothA2dp(m_Instance, 2);	
        m_Instance.m_AudioManager = (AudioManager) m_Instance.getSystemService(Context.AUDIO_SERVICE);
        m_Instance.m_sett = new Settings();        
        m_Instance.m_AR = new AudioRouter(m_Instance.getBaseContext());
        
        //load the sounds
		m_sndSPK = new Sounds(m_Instance.getBaseContext(),R.raw.spka);
		m_sndACR = new Sounds(m_Instance.getBaseContext(),R.raw.acr);
	}
	
	/**
	 * Debug Method is a simple Log Writter way.
	 * Logs only when debugging is enabled in the settings.
	 * Levels: 0 error, 1 warn, 2 info, 3 debug, 4 verbose.
	 * default level is Debug.
	 */		
	public void
	Debug(
			int Level,
			String tag, 
			String message)
	{
		// Nothing is logged until m_sett exists and its debug flag is non-zero. The Log priority
		// constants used by the overloads (Log.DEBUG = 3) map onto this switch, and any other
		// level falls back to debug.
		if (m_sett!=null && m_sett.getDebug()!=0) switch(Level)
		{
			case 0: 
			{
				Log.e(tag, message); return;
			}
			case 1: Log.w(tag, message); return;
			case 2: Log.i(tag, message); return;
			case 3: Log.d(tag, message); return;
			case 4: Log.v(tag, message); return;
			default: Log.d(tag, message); return;
		}			
	}
	
	/**
	 * Debug Method, logs at Debug level.
	 */	
	public void
	Debug(
			String tag, 
			String message)
	{
		// Log.DEBUG equals 3, which selects the Log.d branch.
		Debug(Log.DEBUG, tag, message);
	}
	
	/**
	 * Debug Method, logs at Debug level with the Singleton tag.
	 */	
	public void
	Debug(
			String message)
	{
		Debug(Log.DEBUG, LOG_TAG, message);
	}
	
	/**
	 * 
	 * Read Screen Density & Resolution 
	 * 
	 * */
	private void
	ReadSCR(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();		
    	try 
    	{
	    	WindowManager winMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	    	// If anything here throws, all three values are reset to 0. Because the getters treat
	    	// 0 as "not read yet", the next call tries ReadSCR again.
	    	winMgr.getDefaultDisplay().getMetrics(metrics);
	    	
	    	//store values
	        m_fDensity = metrics.density;	        
	        m_nScreenW = winMgr.getDefaultDisplay().getWidth();
	        m_nScreenH = winMgr.getDefaultDisplay().getHeight();
    	} catch (Exception e)
    	{
    		Debug("SCR Exception " + e.getMessage());
    	   e.printStackTrace();
    	   
    	   //default
    	   m_fDensity = 0f;
    	   m_nScreenW = 0;
    	   m_nScreenH = 0;
		}
		Debug("ReadSCR ScrW=" + m_nScreenW + " ScrH=" + m_nScreenH + " Density=" + m_fDensity);
	}
	
	/**
	 * 
	 * Read in Screen Density 
	 * 
	 * */
	public float 
	getSCRDensity(Activity activity)
	{
		// A density of 0 means the screen has not been read. Later calls return the cached value,
		// so an Activity is needed only for the first call.
		if (m_fDensity==0) ReadSCR(activity);
		return m_fDensity;
	}
	
	/**
	 * This overload never reads the screen itself and returns 0 until one of the Activity-taking
	 * getters has run.
	 */
	public float 
	getSCRDensity()
	{
		return m_fDensity;
	}
	
	/**
	 * 
	 * Read in Screen Width 
	 * 
	 * */
	public int 
	getSCRWidth(Activity activity)
	{
		if (m_nScreenW==0) ReadSCR(activity);
		return m_nScreenW;
	}
	
	/**
	 * 
	 * Read in Screen Height 
	 * 
	 * */
	public int 
	getSCRHeight(Activity activity)
	{
		if (m_nScreenH==0) ReadSCR(activity);
		return m_nScreenH;
	}		
	
	/**
	 * 
	 * Is LDPI Screen?
	 * 
	 * */
	public
	boolean
	isLdpi(Activity activity)
	{
		if (m_fDensity==0) ReadSCR(activity);
		// This is an exact float comparison, so only a density of exactly 0.75 counts. The other
		// buckets compare against 1.0 and 1.5 the same way.
		return m_fDensity==0.75;
	}
	
	/**
	 * 
	 * Is MDPI Screen?
	 * 
	 * */
	public
	boolean
	isMdpi(Activity activity)
	{
		if (m_fDensity==0) ReadSCR(activity);
		return m_fDensity==1.0;
	}
	
	/**
	 * 
	 * Is HDPI Screen?
	 * 
	 * */
	public
	boolean
	isHdpi(Activity activity)
	{
		if (m_fDensity==0) ReadSCR(activity);
		return m_fDensity==1.5;
	}	
	
	//////////////////////////////////////////
	//SCHEDULER
	/** Service Handler for AutoDisconnect wait timer */
	private Handler serviceHandler = new Handler();	
	
	/**
	 * 
	 * Schedule Singleton Auto Disconnect timer
	 * 
	 * */	
	public
	void
	ScheduleDisconnect(int time)
	{
		//debug
		getInstance().Debug(LOG_TAG, "Scheduled disconnect in " + time);
		
		//call on main thread to show Toast messages...
		serviceHandler.postDelayed(new RunTaskDisconnect() , time);		
	}
	
	/**
	 * Inner class that uses the Application's context and resources. It first shows the S110
	 * toast, then disconnects every headset through m_BTInterf.
	 */
	class RunTaskDisconnect implements Runnable {
		@Override
		public void run() 
		{					
			//show toast
			Toast.makeText(getBaseContext(), getResources().getString(R.string.S110), Toast.LENGTH_LONG).show();
			
			//debug
			getInstance().Debug(LOG_TAG, "disconnect all headsets.");
			
			//disconnect all headsets			
			getInstance().m_BTInterf.cmdDisconnectAllBluetoothHeadsets();
		}				
	}
}
