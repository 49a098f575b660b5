/*
 * A touchable image button that swaps between an unpressed and a pressed drawable resource. The
 * programmatic constructor builds one centred ImageView and installs a touch listener that drives
 * setPressedState. Without stick it acts as a momentary button, and with stick it toggles on each
 * release. Update reuses the same instance with new resources and mode, and setEnabled gates the
 * listener through m_bEnabled.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SwitchPic extends RelativeLayout
{
	final String 		LOG_TAG		= "BlueAudio::SwitchPic";
	private int			m_nImgPressed;
	private int			m_nImgUnpressed;
	private boolean 	m_bEnabled;
	public	boolean		m_bisPressed;
	private boolean 	m_bSticky;
	public ImageView	m_ivPic;
	public SwitchPic(Context context, int id, boolean stick, int resPic, int resPicPressed)
	{
		super(context);
		m_nImgUnpressed = resPic;
		m_nImgPressed   = resPicPressed;
		m_bEnabled 		= true;
		m_bisPressed 	= false;
		m_bSticky		= stick;
		
		m_ivPic 		= new ImageView(context);
		m_ivPic.setImageResource(resPic);
		m_ivPic.setId(100);
		RelativeLayout.LayoutParams lpm_ivPic = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpm_ivPic.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(m_ivPic, lpm_ivPic);
		m_ivPic.setBackgroundDrawable(null);
		setClickable(true);
		setFocusable(true);
		setId(id); 	
		
		// Returning false leaves the event unconsumed, so normal click handling still runs after
		// the image is swapped.
		setOnTouchListener(new View.OnTouchListener()
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(m_bEnabled)
				{
					if(m_bSticky == false)
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
							setPressedState(false);
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							setPressedState(true);
					}
					else
					{
						// Sticky mode flips only on release, so one down-up pair goes from off to
						// on and the next pair from on to off.
						if(event.getAction() == MotionEvent.ACTION_UP)
							setPressedState(!m_bisPressed);
					}
				}
				return false;
			}
		});	
	}
	public SwitchPic(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	/**
	 * Resets to unpressed and re-enables the view, showing the unpressed image whatever the
	 * previous state was.
	 */
	public void Update(int id, boolean stick, int resPic, int resPicPressed)
	{
		m_nImgUnpressed = resPic;
		m_nImgPressed   = resPicPressed;
		setEnabled(true);
		m_bisPressed 	= false;
		m_bSticky		= stick;
		setId(id); 		
		m_ivPic.setImageResource(resPic);
	}
	public void setPressedState(boolean state)
	{
		// Skips reloading the image when the requested state equals the current one.
		if(state != m_bisPressed)
		{
			if(state == true)
				m_ivPic.setImageResource(m_nImgPressed);
			else
				m_ivPic.setImageResource(m_nImgUnpressed);
			m_bisPressed = state;
		}
	}
	@Override
	public boolean isPressed()
	{
		return m_bisPressed;
	}
	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		m_bEnabled = enable;
		m_ivPic.setEnabled(enable);
	}
}
