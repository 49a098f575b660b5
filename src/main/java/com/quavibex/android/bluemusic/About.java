/*
 * Builds the about screen entirely in code and reacts to taps on it. onCreate stacks a
 * RelativeLayout with a bottom menu bar of two SwitchPic slots. Above the bar sits a centred
 * column: the about image, the version text, a row of four LabelPic buttons and a footer text,
 * chained together by BELOW rules on view ids. Every clickable view uses this activity as its
 * listener, so onClick dispatches on the tapped view's id to close the screen, play a sound, or
 * start an outside activity for support, more apps, sharing or a web page.
 */
package com.quavibex.android.bluemusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.android.utils.AppUtils;
import com.quavibex.android.utils.LabelPic;
import com.quavibex.android.utils.Sounds;
import com.quavibex.android.utils.SwitchPic;

public class About extends Activity implements View.OnClickListener {

	final String LOG_TAG = "BlueAudio::About";
	/**
	 * These constants are the view ids handed to widgets and to RelativeLayout rules. onClick
	 * tests them in separate ifs, so they must stay distinct for a tap to match at most one
	 * branch.
	 */
	static final int MENU_ID = 101;
	static final int IMAGE_ID = 102;
	static final int idBack = 103;
	static final int TV1_ID = 104;
	static final int TV2_ID = 105;
	static final int idSupport = 106;
	static final int idMoreApps = 107;
	static final int idTellFriend = 108;
	static final int PH_ID = 109;
	static final int idLike = 110;
	
	/**
	 * Two menu slots, filled in onCreate; slot 0 is re-skinned with the back icons after being
	 * added to the bar.
	 */
	SwitchPic m_Menu[] = new SwitchPic[2];
	/**
	 * Plays when the about image is tapped; it is created in onCreate, before any click can reach
	 * onClick.
	 */
	Sounds m_sndEye = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Singleton.getInstance().Debug(LOG_TAG, "onCreate called.");
		
		
		
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	m_sndEye = new Sounds(this, R.raw.eye);
    	
		RelativeLayout	global_panel = new RelativeLayout(this);
		global_panel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	// Gradient type and colours come from shared Singleton fields, so this screen matches the
    	// app's other screens.
    	global_panel.setBackgroundDrawable(new GradientDrawable(Singleton.or_BKGradientType, Singleton.clr_BKGradient));
    	setContentView(global_panel);
    	
    	LinearLayout llMenu = new LinearLayout(this);
    	// The content panel's ABOVE rule anchors to this id, so it has to be set before layout.
    	llMenu.setId(MENU_ID);
    	llMenu.setOrientation(LinearLayout.HORIZONTAL);
    	llMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubar));
    	
    	//create icon menu
    	for(int c=0; c<2;c++)
		{
    		// -- Create and store buttons in the menutable
    		m_Menu[c] = new SwitchPic(this, 0, false, R.drawable.blank96, R.drawable.blank96);
    		m_Menu[c].setOnClickListener(this);
    		// Weight 1 on both slots splits the bar width evenly between them.
    		m_Menu[c].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
    		llMenu.addView(m_Menu[c]);
		}
    	    	
    	//position of icon menu    	
		AppUtils.AddView(global_panel, llMenu, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 
	    		new int[][] {{RelativeLayout.ALIGN_PARENT_BOTTOM}, {RelativeLayout.CENTER_HORIZONTAL}}, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    		    			
		// Slot 0 gets idBack, which onClick matches to finish, plus the back icons. Slot 1 keeps
		// id 0 and a blank image, and 0 matches no branch in onClick.
		m_Menu[0].Update(idBack, false, R.drawable.menuback, R.drawable.menuback_on);
		m_Menu[1].Update(0, false, R.drawable.blank96, R.drawable.blank96);
		

    	RelativeLayout	panel = new RelativeLayout(this);    	
    	final float scale = Singleton.getInstance().getSCRDensity(this);    	
    	// Converts 8 dp to pixels with truncation: a scale of 1.5 gives 12 px, and 1.33 gives 10
    	// (10.64 cut down).
    	final int padding = (int) (8 * scale);
    	// The content panel runs from the top of the screen down to the menu bar, so the bar is
    	// never covered.
    	AppUtils.AddView(global_panel, panel, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.ALIGN_PARENT_TOP}, {RelativeLayout.ABOVE, MENU_ID}}, 
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	    	
    	RelativeLayout	panelCentered = new RelativeLayout(this);    	
    	
    	// CENTER_IN_PARENT centres the whole stacked column, both ways, in the space above the
    	// bar.
    	AppUtils.AddView(panel, panelCentered, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.CENTER_IN_PARENT}}, 
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    		    	    	
    	// IMAGE_ID does two jobs: onClick uses it to play the sound, and the version text's BELOW
    	// rule anchors to it.
    	SwitchPic iv = new SwitchPic(this, IMAGE_ID, false, R.drawable.about, R.drawable.about_on);
		iv.setOnClickListener(this);		
		AppUtils.AddView(panelCentered, iv, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.ALIGN_PARENT_TOP}, {RelativeLayout.CENTER_HORIZONTAL}}, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		TextView tv = new TextView(this);
    	tv.setText(Singleton.APP_VERSION);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    	// Bottom padding only, which leaves a gap between the version text and the button row.
    	tv.setPadding(0, 0, 0, padding);
    	tv.setTextColor(Color.BLACK);    	
    	tv.setId(TV1_ID);
    	// The version label sits directly under the about image.
    	AppUtils.AddView(panelCentered, tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.BELOW, IMAGE_ID}, {RelativeLayout.CENTER_HORIZONTAL}},
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	
    	LinearLayout panelH = new LinearLayout(this);
    	// The footer text's BELOW rule anchors to PH_ID.
    	panelH.setId(PH_ID);
    	panelH.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	panelH.setOrientation(LinearLayout.HORIZONTAL);    	    
    	AppUtils.AddView(panelCentered, panelH, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.BELOW, TV1_ID}, {RelativeLayout.CENTER_HORIZONTAL}}, 
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// Each LabelPic gets weight 1 so the four buttons share the row width equally; its id
		// picks the matching branch in onClick.
		LabelPic but = new LabelPic(this, idSupport, false, R.drawable.item_0002, R.drawable.item_0002_on, getResources().getString(R.string.S90), -1);
		but.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));		
    	but.setOnClickListener(this);
    	panelH.addView(but);    	
    	
    	LabelPic but1 = new LabelPic(this, idMoreApps, false, R.drawable.item_0026, R.drawable.item_0026_on, getResources().getString(R.string.S91), -1);
		but1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));		
    	but1.setOnClickListener(this);
    	panelH.addView(but1);
    	
    	LabelPic but2 = new LabelPic(this, idTellFriend, false, R.drawable.item_0027, R.drawable.item_0027_on, getResources().getString(R.string.S92), -1);
		but2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));		
    	but2.setOnClickListener(this);
    	panelH.addView(but2);
    	
    	LabelPic but3 = new LabelPic(this, idLike, false, R.drawable.item_0028, R.drawable.item_0028_on, getResources().getString(R.string.S108), -1);
		but3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));		
    	but3.setOnClickListener(this);
    	panelH.addView(but3);
    	
    	TextView tvcopy = new TextView(this);
    	tvcopy.setPadding(padding, padding, padding, padding);
    	tvcopy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);    	
    	tvcopy.setTextColor(Color.BLACK);
	    tvcopy.setText(getResources().getString(R.string.S88));
    	tvcopy.setId(TV2_ID);    	
    	// Anchored below the button row, closing the chain image, version, buttons, footer.
    	AppUtils.AddView(panelCentered, tvcopy, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[][] {{RelativeLayout.BELOW, PH_ID}, {RelativeLayout.CENTER_HORIZONTAL}},
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);    	
    	    	
	}
	
	/**
	 * Uses separate ifs rather than else-if; since the ids differ, at most one branch runs. After
	 * finish() the method still checks the remaining tests without a match.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if(id == idBack) this.finish();
		
		if(id == IMAGE_ID)
		{
			m_sndEye.Play();
		}
		
		if(id == idSupport)
		{
			// Hands the support page to whatever app handles ACTION_VIEW for that URI.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Singleton.SUPPORT_PAGE));
            startActivity(viewIntent);
		}
		
		if(id == idMoreApps)
		{
			// A market: URI passes the search to the store app installed on the device.
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:Vendor"));
			startActivity(goToMarket);
		}
		if(id == idTellFriend)
		{
			// Subject and body come from string resources, so the shared text follows the device
			// language.
			String mySubject = getResources().getString(R.string.S93);
			String myBodyText = getResources().getString(R.string.S94);
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The chooser lets the user pick any app that accepts plain text.
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					mySubject);
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					myBodyText);
			startActivity(Intent.createChooser(emailIntent, ""));
		}
		if(id == idLike)
		{
			// Opens a web page through ACTION_VIEW.
			Intent newActivity = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/Vendor.Page"));
			startActivity(newActivity);
		}
	}
	
}
