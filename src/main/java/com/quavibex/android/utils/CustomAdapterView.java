/*
 * Builds one horizontal row for an app list from a PickAppListItem: a square icon `size` pixels
 * wide, then a vertical panel with the bold app name above the package name, both in
 * Singleton.clr_Text.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.android.bluemusic.Singleton;

class CustomAdapterView extends LinearLayout {

	public CustomAdapterView(Context context, PickAppListItem item, int size) {
		super(context);

		// The row's view id is the item's id.
		this.setId(item.getId());
		this.setOrientation(HORIZONTAL);

		ImageView ivLogo = new ImageView(context);
		ivLogo.setImageDrawable(item.getImg());

		ivLogo.setLayoutParams(new LayoutParams(size, size));

		setGravity(Gravity.CENTER_VERTICAL);
		// Integer division. For example, size 48 gives 8 px of padding on every side, and size 5
		// gives 0.
		int pad = (size / 6);
		setPadding(pad, pad, pad, pad);
		addView(ivLogo);

		LinearLayout PanelV = new LinearLayout(context);
		PanelV.setOrientation(LinearLayout.VERTICAL);
		PanelV.setGravity(Gravity.CENTER_VERTICAL);
		PanelV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(PanelV);

		TextView tvName = new TextView(context);
		tvName.setTextColor(Singleton.clr_Text);
		tvName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tvName.setText(item.getName());
		PanelV.addView(tvName);

		TextView tvPackage = new TextView(context);
		tvPackage.setTextColor(Singleton.clr_Text);
		tvPackage.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		tvPackage.setText(item.getPackage());
		PanelV.addView(tvPackage);
	}
}
