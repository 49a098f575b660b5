/*
 * Shows the bundled help.html asset in a WebView on a white panel, with a bottom menu bar whose
 * first button closes the activity. The menu bar gets a fixed ID so the WebView can be laid out
 * above it.
 */
package com.quavibex.android.bluemusic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavibex.android.utils.AppUtils;
import com.quavibex.android.utils.SwitchPic;

import java.io.IOException;
import java.io.InputStream;

public class Help extends Activity implements View.OnClickListener
{
	final String LOG_TAG = "BlueAudio::Help";
	/**
	 * The menu bar's view ID, which the WebView's ABOVE rule refers to; idBack, 102, is the ID the
	 * back button reports to onClick.
	 */
	static final int MENU_ID = 101;
	
	static final int idBack = MENU_ID + 1;
	
	SwitchPic m_Menu[] = new SwitchPic[2];
	WebView m_web;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Singleton.getInstance().Debug(LOG_TAG, "onCreate called.");
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout.LayoutParams Params;
		RelativeLayout global_panel = new RelativeLayout(this);
		global_panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		global_panel.setBackgroundColor(Color.WHITE);		
		setContentView(global_panel);
		
		LinearLayout llMenu = new LinearLayout(this);
		llMenu.setId(MENU_ID);
		llMenu.setOrientation(LinearLayout.HORIZONTAL);
		llMenu.setBackgroundDrawable(getResources().getDrawable( R.drawable.menubar));
		
		for(int c = 0; c < m_Menu.length; c++)
		{
			// Both buttons start blank; Update below gives them their real IDs and images once the
			// bar is placed.
			m_Menu[c] = new SwitchPic(this, 0, false, R.drawable.blank96, R.drawable.blank96);
			m_Menu[c].setOnClickListener(this);
			m_Menu[c].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			llMenu.addView(m_Menu[c]);
		}
		
		AppUtils.AddView(global_panel, llMenu, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[][]{{RelativeLayout.ALIGN_PARENT_BOTTOM}, {RelativeLayout.CENTER_HORIZONTAL}}, 
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		m_Menu[0].Update(idBack, false, R.drawable.menuback, R.drawable.menuback_on);
		// The second slot stays blank with ID 0, so clicking it matches nothing in onClick.
		m_Menu[1].Update(0, false, R.drawable.blank96, R.drawable.blank96);
		
		m_web = new WebView(this);
		m_web.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
		Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
		Params.addRule(RelativeLayout.ABOVE, MENU_ID);
		global_panel.addView(m_web, Params);
		
		InputStream is;
		String szAsset = null;
		
		// If opening or reading fails the error is logged, szAsset stays null and the WebView is
		// left empty.
		try 
		{
			is = getAssets().open("help.html");
			int size = is.available();
			byte[] buffer = new byte[size];
			
			is.read(buffer);
			is.close();
			
			szAsset = new String(buffer);
		} 
		catch (IOException e) 
		{
			Singleton.getInstance().Debug(0, LOG_TAG, e.getMessage());
		}
		
		if(szAsset != null)
		{
			m_web.loadData(szAsset, "text/html","utf-8");
			Singleton.getInstance().Debug(LOG_TAG, "HTML loaded:" + szAsset.length());
		}
	}

	public void onClick(View view){
		if(view.getId() == idBack)
			finish();
	}
}
