/*
 * Builds a full-screen panel with a 3x3 grid of LabelPic buttons above a two-button menu bar, and
 * moves through a two-level tree. At the top level the grid shows m_Group; clicking a group that
 * has items shows that group's Items instead. m_nIndexGroupActive records the level and is shared
 * by DrawSI, onClick, goBack and the ID lookups. Clicks are routed by view ID: first the two menu
 * IDs, then group IDs, then item IDs of the active group. SIEvents callbacks can veto menu actions
 * and entering a group, and are told after a group is entered or an item is clicked.
 */
package com.quavibex.android.si;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.quavibex.android.bluemusic.R;
import com.quavibex.android.bluemusic.Singleton;
import com.quavibex.android.utils.LabelPic;
import com.quavibex.android.utils.SwitchPic;

public class SInterf extends RelativeLayout implements
		View.OnClickListener
{
	final String	LOG_TAG					= "BlueAudio::SInterf";

	public static final int			MENU_ID					= 5000;
	public static final int			MENU_LEFT_ID			= 5001;
	public static final int			MENU_RIGHT_ID			= 5002;

	Context 		g_Context;

	/**
	 * Grid slots in row-major order, so row j, column i sits at index j*3+i.
	 */
	LabelPic		m_LBs[];
	SwitchPic		m_Menu[];

	/**
	 * -1 means the top level (m_Group is shown); otherwise it is an index into m_Group.
	 */
	private int		m_nIndexGroupActive;
	/**
	 * Null when the view is built through the attribute constructor, which also creates no child
	 * views.
	 */
	private final SIEvents	m_SIEvents;
	
	public SIGroup	m_Group[];
	
	/**
	 * The grid holds 3x3 slots, so an array passed to DrawSI may have at most 9 entries; slots
	 * past its length are blanked.
	 */
	private final int		MAX_INTERF_SIZE			= 9;
	
	/**
	 * The orientation the buttons are currently rotated to, used as the starting angle of the next
	 * rotation.
	 */
	private int		m_orientation			= LinearLayout.VERTICAL;
	
	public SInterf(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_LBs = new LabelPic[MAX_INTERF_SIZE];
		m_Menu = new SwitchPic[2];

		m_nIndexGroupActive = -1;

		m_SIEvents = null;
	}
	
	public SInterf(Context context, SIEvents siEvents, DisplayMetrics dm)
	{
		super(context);
		m_LBs = new LabelPic[MAX_INTERF_SIZE];
		m_Menu = new SwitchPic[2];

		m_nIndexGroupActive = -1;

		m_SIEvents = siEvents;

		g_Context = context;

		int sw = dm.widthPixels;
		int sh = dm.heightPixels;
		
		int scrsize = sw;
		if (sh < sw)
			scrsize = sh;

		// Each label is a quarter of the shorter screen side, e.g. 480x800 pixels gives 4*480/16 =
		// 120.
		int lbsize = 4*scrsize/16;
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		
		this.setBackgroundDrawable(new GradientDrawable(
				Singleton.or_BKGradientType, Singleton.clr_BKGradient));

		int i, j;

		LinearLayout ll;
		// Shared by the menu row and the grid rows; every cell gets the same weight, so cells
		// split their row's width equally.
		TableRow.LayoutParams rp = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f / 2f);

		// Menu
		ll = new LinearLayout(context);
		// The ID lets the grid container be placed ABOVE this menu bar.
		ll.setId(MENU_ID);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.menubar));

		for (i = 0; i < 2; i++)
		{
			RelativeLayout rl = new RelativeLayout(context);
			ll.addView(rl, rp);
			m_Menu[i] = new SwitchPic(context, 0, false, R.drawable.blank96,
					R.drawable.blank96);
			m_Menu[i].setOnClickListener(this);
			RelativeLayout.LayoutParams lpbSettings = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpbSettings.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.addView(m_Menu[i], lpbSettings);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(ll, lp);

		// Top
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (j = 0; j < 3; j++)
		{
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
					0.33f));

			for (i = 0; i < 3; i++)
			{
				RelativeLayout rl = new RelativeLayout(context);
				linearLayout.addView(rl, rp);

				// For example, row 1, column 2 gives slot 5.
				m_LBs[j * 3 + i] = new LabelPic(context, 0, false, 0, 0, null,
						lbsize);
				m_LBs[j * 3 + i].setOnClickListener(this);
				RelativeLayout.LayoutParams lpbSettings = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpbSettings.addRule(RelativeLayout.CENTER_IN_PARENT);

				rl.addView(m_LBs[j * 3 + i], lpbSettings);
			}
			ll.addView(linearLayout);
		}
		
		lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The grid fills whatever height remains above the menu bar.
		lp.addRule(RelativeLayout.ABOVE, MENU_ID);
		this.addView(ll, lp);

	}

	private void Rotate(View view, int start, int stop)
	{
		// Measuring with unspecified size gives a width and height even before layout, so the
		// pivot can be set at the view's centre.
		view.measure(0, 0);
		
		int x = view.getMeasuredWidth();
		int y = view.getMeasuredHeight();
		int duration = 500;

		// ROTATE
		RotateAnimation rotate = new RotateAnimation(
				start, stop,
				x / 2, y / 2);
		// Keeps the view at the end angle after the animation, since otherwise it would snap back.
		rotate.setFillAfter(true);
		rotate.setDuration(duration);
		view.startAnimation(rotate);
	}
	
	private void RotateInterface(int orientation)
	{
		// Skips repeat calls so the animation never restarts from an angle the buttons are not at.
		if(orientation == m_orientation)
			return;
		
        // LinearLayout.VERTICAL is 1 and HORIZONTAL is 0, so going from vertical to horizontal
        // animates 0 to 90 degrees, and going back animates 90 to 0.
        int start_angle = 90 * (LinearLayout.VERTICAL - m_orientation);
        int stop_angle = 90 * (LinearLayout.VERTICAL - orientation);
        
        int i;
		
		for (i = 0; i < m_LBs.length; i++) {
			Rotate(m_LBs[i], start_angle, stop_angle);
		}
		
		for (i = 0; i < m_Menu.length; i++) {
			Rotate(m_Menu[i], start_angle, stop_angle);
		}
		
		// Stored only after the animations start, so the next call begins from this angle.
		m_orientation = orientation;
	}
	
	/**
	 * A null array leaves the grid as it is but still refreshes the menu. At the top level the
	 * menu shows back and exit; inside a group the right button becomes blank with ID 0.
	 */
	public void DrawSI(SIItem[]_si)
	{
		int i;

		Singleton.getInstance().Debug(LOG_TAG, "DrawSI: m_nIndexGroupActive:" + m_nIndexGroupActive);
		if (_si != null)
		{
			for (i = 0; i < _si.length; i++)
			{
				m_LBs[i].Update(_si[i].m_nID, _si[i].m_nType == 1,
						_si[i].m_nImgUnpressed, _si[i].m_nImgPressed,
						_si[i].m_szName);
				m_LBs[i].setPressedState(_si[i].m_bState);
			}
			
			// Clears the slots beyond the passed items so entries from the previous page do not
			// stay visible.
			for (i = _si.length; i < MAX_INTERF_SIZE; i++)
			{
				m_LBs[i].Update(0, false, R.drawable.blank, R.drawable.blank, "");
			}
		}

		if (m_nIndexGroupActive >= 0)
		{
			m_Menu[0].Update(MENU_LEFT_ID, false, R.drawable.menuback,
					R.drawable.menuback_on);
			m_Menu[1].Update(0, false, R.drawable.blank96, R.drawable.blank96);
		}
		else
		{
			m_Menu[0].Update(MENU_LEFT_ID, false, R.drawable.menuback,
					R.drawable.menuback_on);
			m_Menu[1].Update(MENU_RIGHT_ID, false, R.drawable.menuexit,
					R.drawable.menuexit_on);
		}
		
		this.invalidate();
	}

	/**
	 * Redraws the current level; if the active index is past the end of m_Group, nothing is drawn.
	 */
	public void DrawSI()
	{
		if (m_nIndexGroupActive == -1)
		{
			DrawSI(m_Group);
		}
		else
		{
			if(m_nIndexGroupActive<m_Group.length)
			{
				DrawSI(m_Group[m_nIndexGroupActive].Items);
			}
		}
	}
	
	/**
	 * Linear search returning the first group with a matching ID, or null if there is none or
	 * m_Group is unset.
	 */
	public SIItem getGroupbyID(int groupID)
	{
		if(m_Group==null)
			return null;
		
		int i;
		
		for(i = 0; i<m_Group.length;i++)
		{
			if(m_Group[i].m_nID == groupID)
				return m_Group[i];
		}
		return null;
	}
	
	/**
	 * Searches only the active group's items, so this always returns -1 at the top level.
	 */
	public int getItemIndexbyID(int itemID)
	{
		if((m_Group==null) || (m_nIndexGroupActive<0) || (m_nIndexGroupActive>=m_Group.length) || (m_Group[m_nIndexGroupActive]==null))
			return -1;
			
		int i;
		
		for(i = 0; i<m_Group[m_nIndexGroupActive].Items.length;i++)
		{
			if(m_Group[m_nIndexGroupActive].Items[i].m_nID == itemID)
				return i;
		}
		
		return -1;

	}
	public int getActiveGroup()
	{
		return m_nIndexGroupActive;
	}
	
	/**
	 * Same search as getGroupbyID, but it returns the position in m_Group.
	 */
	public int getGroupIndexbyID(int groupID)
	{
		if(m_Group==null)
			return -1;
		
		int i;
		
		for(i = 0; i<m_Group.length;i++)
		{
			if(m_Group[i].m_nID == groupID)
				return i;
		}
		return -1;
	}
	
	/**
	 * Unlike the menu back button, this does not call onEnteredGroup.
	 */
	public void goBack()
	{
		if (m_nIndexGroupActive >= 0)
		{
			m_nIndexGroupActive = -1;
			DrawSI(m_Group);
		}
	}
	
	public void onClick(View v)
	{
		int nGroupID;
				
		nGroupID = v.getId();
		
		// An ID of 0 is treated as no action.
		if(nGroupID == 0)
			return;
		
		if (nGroupID == MENU_LEFT_ID)
		{
			// The listener gets type 0 for the left button and can cancel the action by returning
			// false.
			if (m_SIEvents.onMenuItem(nGroupID, 0))
			{
				if(m_nIndexGroupActive >= 0)
				{
					Singleton.getInstance().Debug(LOG_TAG, "Menu:BACK");
					m_nIndexGroupActive = -1;
					m_SIEvents.onEnteredGroup(m_nIndexGroupActive);
					DrawSI(m_Group);
				}
				else
				{
					// At the top level the left button sends the user to the home screen;
					// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an
					// Activity.
					Singleton.getInstance().Debug(LOG_TAG, "Menu:TODAY");
					Intent setIntent = new Intent(Intent.ACTION_MAIN);
					setIntent.addCategory(Intent.CATEGORY_HOME);
					setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					g_Context.startActivity(setIntent);
				}
			}				
		}
		else if (nGroupID == MENU_RIGHT_ID)
		{
			// Here the exit action is only logged; any further handling is left to onMenuItem.
			if (m_SIEvents.onMenuItem(nGroupID, 1))
			{
				if (m_nIndexGroupActive == -1)
				{
					Singleton.getInstance().Debug(LOG_TAG, "Menu:EXIT");
				}
			}				
		}
		else 
		{
			Singleton.getInstance().Debug(LOG_TAG, "onClick:" + nGroupID);
			SIGroup current_group;
			int i;

			// Group IDs are checked before item IDs, so an item sharing a group's ID is handled as
			// that group.
			current_group = (SIGroup) getGroupbyID(nGroupID);
			
			if (current_group != null)
			{
				int nGroupIndex;
				
				nGroupIndex = getGroupIndexbyID(nGroupID);
				
				if (m_SIEvents != null)
				{
					// The listener can veto entry, and a group whose Items is null is never
					// entered.
					if (m_SIEvents.onEnteringGroup(nGroupIndex))
					{
						if(current_group.Items != null)
						{

							m_nIndexGroupActive = nGroupIndex;
							Singleton.getInstance().Debug(LOG_TAG,
									"onClick active group:"+ m_nIndexGroupActive);
							// The grid is redrawn before onEnteredGroup, so the listener sees the
							// new page already shown.
							DrawSI(current_group.Items);
							m_SIEvents.onEnteredGroup(m_nIndexGroupActive);
							
						}
					}
				}
			}
			else
			{
				// Non-group clicks at the top level return -1 here and are ignored.
				i = getItemIndexbyID(nGroupID);
				
				if(i!=-1)
				{
					// type 1 items are toggles
					if(m_Group[m_nIndexGroupActive].Items[i].m_nType == 1)
						m_Group[m_nIndexGroupActive].Items[i].m_bState = !m_Group[m_nIndexGroupActive].Items[i].m_bState;

					// The toggle is flipped before this call, so the listener reads the new state;
					// the grid is not redrawn here.
					m_SIEvents.onItem(nGroupID, m_nIndexGroupActive, i);
				}
			}
		}

	}

	/**
	 * Callbacks raised by onClick; indexes are positions in m_Group, with -1 meaning the top
	 * level.
	 */
	public interface SIEvents
	{
		void onEnteredGroup(int nIndexGroup);
		boolean onEnteringGroup(int nIndexGroup);
		void onItem(int ID, int nIndexGroup, int nIndexItem);
		boolean onMenuItem(int ID, int nType);
	}
	
	/**
	 * Animates every grid and menu button to the given LinearLayout orientation.
	 */
	public void SetOrientation(int orientation)
	{
		RotateInterface(orientation);
	}

}
