/*
 * Image button with a short text label centred below it, swapping between the normal and pressed
 * drawable resources. The touch listener drives setPressedState: a momentary button shows pressed
 * on down and reverts on up, while a sticky button flips its state on each up. Update reconfigures
 * an existing instance in place. setEnabled gates all touch handling.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LabelPic extends RelativeLayout
{

	final String LOG_TAG 			= "BlueAudio::LabelPic";
	public TextView m_tvLabel;
	/**
	 * Tracks which drawable is shown; isPressed returns this instead of View's own pressed state.
	 */
	public boolean 	m_bisPressed;
	public ImageView m_ivPic;
	private String 	m_szTVLabel;
	private int 	m_nImgUnpressed;
	private int 	m_nImgPressed;
	private boolean m_bEnabled;
	private boolean m_bSticky;
	int clrText = Color.BLACK;
	/**
	 * ShortText in the constructor already sees 14, because field initializers run right after
	 * super().
	 */
	int MAX_TEXT_LEN = 14;

	
	public LabelPic(Context context, int ID, boolean bSticky, int wImageNormal,
			int wImagePressed, String sLabel, int Width)
	{
		super(context);
		m_nImgUnpressed = wImageNormal;
		m_nImgPressed = wImagePressed;
		m_szTVLabel = ShortText(sLabel);
		m_bEnabled = true;
		m_bisPressed = false;
		m_bSticky = bSticky;
		//Set yourself
		//
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		//ImageView
		//
		m_ivPic = new ImageView(context);
		m_ivPic.setImageResource(wImageNormal);
		// Fixed id 100 lets the label's BELOW rule find the image; the two values must match.
		m_ivPic.setId(100);
		// Rule for image
		RelativeLayout.LayoutParams lpm_ivPic;
		// A positive Width makes a Width by Width square; zero or negative lets the image wrap its
		// content.
		if (Width > 0) {
			lpm_ivPic = new RelativeLayout.LayoutParams(Width,Width);
		} else {
			lpm_ivPic = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
		lpm_ivPic.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(m_ivPic, lpm_ivPic);
		m_ivPic.setBackgroundDrawable(null);
		
		//TextView
		//
		m_tvLabel = new TextView(context);
		m_tvLabel.setText(m_szTVLabel);
		m_tvLabel.setTextColor(clrText);
		m_tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		m_tvLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		// rule for text view
		RelativeLayout.LayoutParams lpm_tvLabel = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lpm_tvLabel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpm_tvLabel.addRule(RelativeLayout.BELOW, 100);
		addView(m_tvLabel, lpm_tvLabel);
		
		//Listener
		//
		this.setClickable(true);
		this.setFocusable(true);
		this.setId(ID);
		this.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// While disabled, events pass through with no change of state.
				if (!m_bEnabled)
					return false;
				if (!m_bSticky)
				{
					//release and press generally
					if(event.getAction() == MotionEvent.ACTION_UP)
						setPressedState(false);
					
					if(event.getAction() == MotionEvent.ACTION_DOWN)
						setPressedState(true);
				}
				else
					if(event.getAction() == MotionEvent.ACTION_UP)
						setPressedState(!m_bisPressed);
					
					
				// Returning false leaves the event unconsumed, so the view's own touch and click
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * Creates no child views and no listener. Update, setPressedState, setText and setEnabled
	 * touch m_ivPic or m_tvLabel, which only the other constructor creates.
	 */
	public LabelPic(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * Null is returned as is. A label longer than 14 characters keeps its first 14 plus "..", so a
	 * 20-character label becomes 16 characters.
	 */
	String ShortText(String sLabel) {
		if (sLabel == null)
			return sLabel;
		if (sLabel.length() > MAX_TEXT_LEN) {
			return sLabel.substring(0, MAX_TEXT_LEN) + "..";
		} else {
			return sLabel;
		}

	}
	
	/**
	 * Grows the text size one step at a time from 2 until the measured text height reaches the
	 * view height less its vertical padding and 12 px, then steps back one size. Empty text
	 * measures 0 high, so nothing changes.
	 */
	public static void autoScaleTextViewTextToHeight( TextView textView )
	{
		float minBoxHeight = 10.0F;
		if (textView.getBackground() != null)
			minBoxHeight = textView.getBackground().getIntrinsicHeight();
		// For example, a height of 60 with padding 4 and 4 gives 60 - 8 - 12 = 40.
		float maxBoxHeight = textView.getHeight()-(textView.getPaddingBottom()+textView.getPaddingTop())-12;
		String text = textView.getText().toString();
		if((minBoxHeight > 0.0F) && (maxBoxHeight > 2.0F))
		{
			Rect bounds = new Rect();
			Paint textPaint = textView.getPaint();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			float trySize = 1.0F;
			// grow the text until it fills the available height
			while(bounds.height() > 0 && bounds.height() < maxBoxHeight)
			{
				trySize += 1.0F;
				textView.setTextSize(trySize);
				textPaint = textView.getPaint();
				textPaint.getTextBounds(text, 0, text.length(), bounds);
			}

			if( bounds.height() >= maxBoxHeight )
				textView.setTextSize(trySize-1.0F);
		}
	}
	public void Update(int ID, boolean bSticky, int wImageNormal,
			int wImagePressed, String sLabel)
	{
		m_nImgUnpressed = wImageNormal;
		m_nImgPressed   = wImagePressed;
		m_szTVLabel = ShortText(sLabel);
		// Re-enables touch handling and the image.
		setEnabled(true);
		// The flag is reset directly rather than through setPressedState, so the normal image is
		// set explicitly two lines below.
		m_bisPressed = false;
		m_bSticky = bSticky;
		this.setId(ID);
		m_ivPic.setImageResource(wImageNormal);
		m_tvLabel.setText(m_szTVLabel);
	}
	@Override
	public boolean isPressed()
	{
		return m_bisPressed;
	}
	public void setPressedState(boolean newVale)
	{
		// No-op when unchanged, so the image resource is not reloaded.
		if(newVale != m_bisPressed)
		{
			if(newVale)
			{
				m_ivPic.setImageResource(m_nImgPressed);
			} else {
				m_ivPic.setImageResource(m_nImgUnpressed);
			}
			m_bisPressed = newVale;
		}
		
	}
	
	public void setText(String szText)
	{
		m_szTVLabel = ShortText(szText);
		m_tvLabel.setText(m_szTVLabel);
	}
	
	@Override
	public void setEnabled(boolean Value)
	{
		super.setEnabled(Value);
		// Kept in step with the view's enabled flag for the touch listener to read.
		m_bEnabled = Value;
		m_ivPic.setEnabled(Value);
	}
	
	
}
