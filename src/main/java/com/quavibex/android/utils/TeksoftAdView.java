/*
 * A banner panel that shows HTML ads in a WebView placed between a left logo column and a right
 * column of counters. Ads are kept as HTML strings in m_adsList; AddAd and AddOnlineAd append to
 * it, and NextAd picks which one the WebView loads. A one-second RunTask tick on serviceHandler
 * rotates ads every m_SecRotateAds seconds and counts m_SecToLive down to an animated close.
 * Closing, either by the timer or by a logo tap, shrinks the view, removes it from its
 * RelativeLayout parent and sets m_bIsDismissed, which ends the tick.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TeksoftAdView extends RelativeLayout 
{
	private int clrBackground 	= Color.argb(180,200,200,200);
	private int clrText			= Color.BLACK;
    private ImageView m_ivLogo;
    private TextView m_tvLogo;
    private TextView m_tvStats;
    private TextView m_tvCount;
    private WebView m_web;  
    private List<String> m_adsList 	= new ArrayList<String>();
    private int m_LastAdShown 		= 0;
    /**
     * Rotation period in seconds; RunTask only rotates when it is positive, so the default -1
     * turns rotation off.
     */
    private int m_SecRotateAds 		= -1;
    private int m_ServiceIndex 		= 0;
    private Handler serviceHandler 	= null;
    private boolean m_bShowStats 	= false;
    /**
     * Seconds left before the view closes itself; the countdown only runs while this value is
     * positive.
     */
    private int m_SecToLive 		= -1;
	private boolean m_bIsDismissed 	= false;
    public TeksoftAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setBackgroundColor(clrBackground);
        this.setPadding(2,2,2,2);   
        RelativeLayout.LayoutParams lpThis = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lpThis);
        this.setGravity(Gravity.CENTER_VERTICAL);
        
        LinearLayout panelV = new LinearLayout(context);
        panelV.setId(1);
        panelV.setOrientation(LinearLayout.VERTICAL);
        panelV.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lpPanelV = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpPanelV.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpPanelV.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(panelV, lpPanelV);
        
        m_ivLogo = new ImageView(context);
        m_ivLogo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener removes itself first, so repeated taps during the closing animation
				// do nothing. The flag is set at once, so the next tick stops rescheduling.
				m_ivLogo.setOnClickListener(null);
				if (m_bIsDismissed == false)
				{
					CloseAdAnimated();
					m_bIsDismissed = true;
				}
			}
		});
        panelV.addView(m_ivLogo);
        
        m_tvLogo = new TextView(context);
        m_tvLogo.setTextColor(clrText);
        m_tvLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        panelV.addView(m_tvLogo);
        
        LinearLayout panelVRight = new LinearLayout(context);
        panelVRight.setId(3);
        panelVRight.setOrientation(LinearLayout.VERTICAL);
        panelVRight.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lpPanelVRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpPanelVRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpPanelVRight.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(panelVRight, lpPanelVRight);
        
        m_tvStats = new TextView(context);
        m_tvStats.setText(" ");
        m_tvStats.setTextColor(clrText);
        m_tvStats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        panelVRight.addView(m_tvStats);
        
        m_tvCount = new TextView(context);
        m_tvCount.setText(" ");
        m_tvCount.setTextColor(clrText);
        m_tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        panelVRight.addView(m_tvCount);
                
        m_web = new WebView(context);
        // Colour 0 is fully transparent, so the panel's grey background shows behind the ad page.
        m_web.setBackgroundColor(0);        
        RelativeLayout.LayoutParams lpmWeb = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lpmWeb.addRule(RelativeLayout.CENTER_VERTICAL);
        // Anchored by the ids given to the two side panels, so the WebView fills the space between
        // them.
        lpmWeb.addRule(RelativeLayout.RIGHT_OF, panelV.getId());
        lpmWeb.addRule(RelativeLayout.LEFT_OF, panelVRight.getId());
        this.addView(m_web,lpmWeb);   
        
        serviceHandler = new Handler();            
        // Starts the one-second tick that drives rotation and the countdown; it stops once the
        // view is dismissed or leaves its window.
        serviceHandler.postDelayed(new RunTask(), 1000);
    }
    public TeksoftAdView(Context context)
    {
        this(context, null);
    }
    public void AddAd(String htmlData, boolean showNow) 
    {
    	if(htmlData != null)
    	{
    		m_adsList.add(htmlData);  
    		// With showNow the index advances by one. For example, the first ad gives (0+1)%1 = 0,
    		// and adding a second then gives (0+1)%2 = 1, the new ad.
    		if(showNow)
    			NextAd(false);
    	}
    }
    /**
     * Downloads on a background thread, then hands the page to AddAd on the UI thread. A null
     * download is dropped by AddAd.
     */
    public void AddOnlineAd(final String link, final boolean showNow)
    {
    	Thread t = new Thread(){
    		@Override
    		public void run() {   
    			final String szHtml = AppUtils.DownloadStringFromWeb(link);
    			post(new Runnable(){
    				@Override public void run() {
    					AddAd(szHtml, showNow);
    				}
    			});
    		};    		
    	};
    	t.start();
    	
    }
    public void NextAd(final boolean bNext)
    {
    	if(m_adsList.size() > 0) 
    	{
    		int nstep = 1;
    		// A random step of 0 to 9 can land on the same ad again; with 3 ads at index 2, a step
    		// of 4 gives (2+4)%3 = 0.
    		if(bNext)
    		{
    			Random rd = new Random();
    			nstep = rd.nextInt(10);
    		}
    		m_LastAdShown = (m_LastAdShown + nstep) % m_adsList.size();
    		m_web.loadDataWithBaseURL("http://", m_adsList.get(m_LastAdShown), "text/html", "utf-8", "http://www.vendor.example");
    		m_web.postInvalidate();
    		if(m_bShowStats)
    		{
    			m_tvStats.post(new Runnable(){
    				@Override
    				public void run() {
    					// Shown 1-based, so index 0 of 3 ads reads 1/3.
    					m_tvStats.setText("" +(m_LastAdShown+1)+"/"+m_adsList.size());
    				}
    			});
    		}
    	}
    }
    public void SetLogo(final int imgRes, final String text)
    {
    	// Both updates go through View.post, so they run on the UI thread even when called from
    	// another thread.
    	m_ivLogo.post(new Runnable(){
			@Override public void run() {
				m_ivLogo.setImageResource(imgRes);
			}    			
    	});
    	m_tvLogo.post(new Runnable(){
			@Override public void run() {
    			m_tvLogo.setText(text);
			}    			
    	});
    }
    public void SetStats(boolean show)
    {
    	m_bShowStats = show;
    	// Hiding clears the text right away, while showing only takes effect at the next NextAd
    	// call.
    	if(!m_bShowStats)
    	{
    		m_tvStats.post(new Runnable(){
    			@Override public void run() {
    				m_tvStats.setText("");
    			}
    		});
    	}
    }
    public void SetBackground(int color)
    {
    	setBackgroundColor(color);
    }
    public void SetSecToLive(int sec)
    {
    	m_SecToLive = sec;
    }
    public void SetRotateAd(int sec)
    {
    	m_SecRotateAds = sec;
    }
    public boolean IsDismissed() { return m_bIsDismissed; }
    private void CloseAd()
    {
    	// The parent must be a RelativeLayout or null, otherwise this cast throws. When the view
    	// is detached nothing changes, and m_bIsDismissed stays false.
    	RelativeLayout parent = (RelativeLayout)this.getParent();
		if(parent != null)
		{
			m_bIsDismissed = true;
			if(parent.getChildCount() > 0)
				parent.removeView(this);		
			setEnabled(false);
		}	    			
    }
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Drops the pending RunTask, so the tick stops once the view is off-screen even if the ad
		// was never dismissed.
		serviceHandler.removeCallbacksAndMessages(null);
	}
	private void CloseAdAnimated()
	{
		AnimationSet animation = new AnimationSet(true);
		// Scales both axes from 1 to -10 over one second, so the view shrinks through zero and
		// grows back mirrored. fillAfter holds the last frame until CloseAd removes the view.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, -10, 1, -10);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        animation.addAnimation(scaleAnimation);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            @Override
            public void onAnimationEnd(Animation animation) 
            {
            	CloseAd();
            }
        });
        startAnimation(animation);
	}
	class RunTask implements Runnable
   	{
       	@Override
			public void run()
       	{
       		// The counter wraps after 3600 ticks, and rotation fires on multiples of
       		// m_SecRotateAds. A value of 10 rotates every 10 s, while with 7 the hits at 3598 and
       		// then 0 are only two ticks apart.
       		m_ServiceIndex = (m_ServiceIndex + 1) % (60 * 60); //1 hr
       		if(m_SecRotateAds > 0 && (m_ServiceIndex % m_SecRotateAds) == 0)
	    			NextAd(false);
       		
			if(m_SecToLive > 0 )
			{
				// Counts down once per tick. With 3, the first two ticks show 2 and then 1, and
				// the third reaches 0 and starts the close instead of updating the text. The value
				// is then no longer positive, so the countdown stops.
				m_SecToLive--;
				if(m_SecToLive == 0)
					CloseAdAnimated();
				else
				{
					m_tvCount.post(new Runnable(){
		    			@Override public void run() {
		    				m_tvCount.setText(""+m_SecToLive);
		    			}
		    		});
				}
			}
			// A timer close keeps ticking through the animation until CloseAd sets the flag.
			if(!m_bIsDismissed)
	    		   	serviceHandler.postDelayed(this, 1000);
       	}
   	}
}
