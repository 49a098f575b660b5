package com.quavibex.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavibex.android.bluemusic.Singleton;

import java.util.List;

/**
 * PickApp's list adapter: one CustomAdapterView row per item, whose view id is the item's index.
 */
public class CustomAdapter extends BaseAdapter
{
	private final Context m_Context;
	private final List<PickAppListItem> m_Items;

	public CustomAdapter(Context context, List<PickAppListItem> items)
	{
		m_Context = context;
		m_Items = items;
	}

	public int getCount()
	{
		return m_Items.size();
	}

	public Object getItem(int position)
	{
		return m_Items.get(position);
	}

	public long getItemId(int position)
	{
		// The id comes from the item, not from its position.
		return m_Items.get(position).getId();
	}

	/** Icons are 48 dp square. */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// No row is reused; a new view is built each time. At density 2.0 the icon is 96 px; 1.33
		// gives 63.84, cut to 63.
		return new CustomAdapterView(m_Context, m_Items.get(position), (int) (48 * Singleton.getInstance().getSCRDensity()));
	}
}
