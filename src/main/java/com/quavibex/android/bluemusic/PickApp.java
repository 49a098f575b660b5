/*
 * Lets the user pick an installed launcher app and saves its package name in the shared settings.
 * onCreate builds the whole screen in code: a bottom bar with two SwitchPic buttons, and above it
 * a list filled from the package manager's query for MAIN/LAUNCHER activities. Each list item
 * carries its index into m_List, and onItemClick uses the tapped row's view id as that index to
 * find the ResolveInfo. Picking an app saves its package name and returns RESULT_FIRST_USER, while
 * the back button returns RESULT_CANCELED.
 */
package com.quavibex.android.bluemusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavibex.android.utils.CustomAdapter;
import com.quavibex.android.utils.PickAppListItem;
import com.quavibex.android.utils.SwitchPic;

import java.util.ArrayList;

public class PickApp 
extends Activity 
implements OnClickListener, OnItemClickListener{
	final String LOG_TAG = "BlueAudio::PickApp";	
	/**
	 * Launcher activities in query order; the index given to each PickAppListItem is its position
	 * here, so onItemClick can look an entry up by that index.
	 */
	ArrayList<ResolveInfo> m_List = null;
	static final int MENU_ID=101;	//menubar
	/**
	 * Passed to the first menu button's Update call, and onClick compares the clicked view's id
	 * against it to detect Back.
	 */
	static final int idBack=102;
	static final int idButRegister=103;
	static final int idEditSerialKey=104;
	static final int idEditRegStatus=105;
	static final int idButPurchase=106;
	static final int idButSupport=107;
	PackageManager m_Pm = null;
	
	/** Menu bar images array */
	SwitchPic[] m_Menu = new SwitchPic[2];
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//debug
		Singleton.getInstance().Debug(LOG_TAG, "onCreate called.");				
		
		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//no AutoPopup keyboard
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//global panel
		RelativeLayout global_panel = new RelativeLayout(this);        	
		global_panel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		global_panel.setBackgroundDrawable(new GradientDrawable(Singleton.or_BKGradientType, Singleton.clr_BKGradient));
				
		//layout view
		setContentView(global_panel);		
		
		///////////////////////////
		//bottom bar
		LinearLayout llMenu = new LinearLayout(this);
		// The id lets the list panel be anchored above this bar through the RelativeLayout.ABOVE
		// rule below.
		llMenu.setId(MENU_ID);
		llMenu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		llMenu.setOrientation(LinearLayout.HORIZONTAL);
		llMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubar));
		
		//buttons back					     	
	    for (int c=0; c<m_Menu.length; c++)
		{
	    	// Both buttons start blank; the images are set after the bar is added to the panel,
	    	// and the second one keeps id 0 and a blank image, so onClick ignores it.
	    	m_Menu[c] = new SwitchPic(this,0,false,R.drawable.blank96,R.drawable.blank96);
			m_Menu[c].setOnClickListener(this);				
			// Weight 1 on both buttons splits the bar's width equally between them.
			m_Menu[c].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			llMenu.addView(m_Menu[c]);
		}
	        
        RelativeLayout.LayoutParams botParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    botParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    botParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    global_panel.addView(llMenu,botParams);
	        
	    //set picture
		m_Menu[0].Update(idBack,false,R.drawable.menuback,R.drawable.menuback_on);
		m_Menu[1].Update(0,false,R.drawable.blank96,R.drawable.blank96);
		
        //////////////////////////////
		//View
      	LinearLayout panel = new LinearLayout(this);
      	panel.setOrientation(LinearLayout.VERTICAL);
      	panel.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      	// Turns 8 dp into pixels, for example density 1.5 gives (int) 12.0 = 12 px; if the density
      	// could not be read it is 0 and the padding becomes 0.
      	int padding = (int) (8f*Singleton.getInstance().getSCRDensity(PickApp.this));
      	panel.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams vsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    vsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    // Keeps the list above the bottom bar so the last rows are not covered by the menu.
	    vsParams.addRule(RelativeLayout.ABOVE,MENU_ID);
	    global_panel.addView(panel,vsParams);
			
		//find packages
		m_Pm = this.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// m_List stays null when no PackageManager is returned.
		if (m_Pm!=null) m_List = (ArrayList<ResolveInfo>) m_Pm.queryIntentActivities(intent, 0);
		
        //create the list view
		ListView m_lv = new ListView(this);
		m_lv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));					
		m_lv.setOnItemClickListener(this);
		m_lv.setDividerHeight(0);
		m_lv.setDivider(null);
		m_lv.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		m_lv.setFadingEdgeLength(0);
		
		//add list view
		panel.addView(m_lv);
		
		//create adapter items from resolve info
		ArrayList<PickAppListItem> m_Items = new ArrayList<PickAppListItem>();
		int i = 0;
		for (ResolveInfo rInfo : m_List)
		{
			Singleton.getInstance().Debug(LOG_TAG, "Installed_App:" + rInfo.activityInfo.applicationInfo.loadLabel(m_Pm).toString());
			// The loop counter i is stored as the item's index, which matches the ResolveInfo's
			// position in m_List.
			PickAppListItem item = new PickAppListItem(rInfo.activityInfo.applicationInfo.loadLabel(m_Pm).toString(),				 		 												
											rInfo.activityInfo.applicationInfo.packageName,
											rInfo.activityInfo.applicationInfo.loadIcon(m_Pm),
											i);
			m_Items.add(item);
			i++;
		}        
        
        //Link ListView to Adapter
		CustomAdapter m_lv1Adapter = new CustomAdapter(this, m_Items);
		m_lv.setAdapter(m_lv1Adapter);		
		m_lv.setTextFilterEnabled(true);
		
		int count = 0;
		// Counts the launcher apps found, and stays 0 when the query never ran.
		if (m_List!=null) count = m_List.size(); 			
		
		//total launcher apps found
		Toast.makeText(this, count + " " + getResources().getString(R.string.S97), Toast.LENGTH_SHORT).show();								
	}
	
	@Override
	public void onDestroy() {
		//cleanUp:
		super.onDestroy();
	}		
	
	@Override
	public void onClick(View v) {
		//idBack
		if (v.getId() == idBack)
		{
			// Leaves without a choice, and the saved app setting is left unchanged.
			setResult(Activity.RESULT_CANCELED);
			finish();		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// The row view's id is expected to carry the index stored in the PickAppListItem, not the
		// adapter position. An id of -1 (no id) is treated as no selection.
		final int id = view.getId();		
		
		Singleton.getInstance().Debug(LOG_TAG, "onItemClick:" + id);
		
		ResolveInfo ri = null;
		if (m_List!=null && id>=0)
			ri = m_List.get(id);
		// ri is null when the list is missing or the row id is negative; the user then gets the
		// S96 message and the screen stays open.
		if (ri!=null)
		{
			Toast.makeText(this, getResources().getString(R.string.S95) + " " + ri.activityInfo.applicationInfo.loadLabel(m_Pm).toString(), Toast.LENGTH_SHORT).show();
			// The chosen package name is saved in the settings, and the result code tells the
			// caller that a choice was made.
			Singleton.getInstance().m_sett.setWFPickApp(ri.activityInfo.applicationInfo.packageName);
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else
		{
			Toast.makeText(this, getResources().getString(R.string.S96), Toast.LENGTH_SHORT).show();			
		}
	}	
}
