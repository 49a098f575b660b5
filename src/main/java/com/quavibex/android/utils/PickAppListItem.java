/*
 * Mutable holder for one app-list entry: display name, package name, icon drawable and int id,
 * with plain getters and setters and no checks. CustomAdapterView reads all four values.
 */
package com.quavibex.android.utils;

import android.graphics.drawable.Drawable;

public class PickAppListItem {

	private Drawable m_ImgRes;
	private int m_nID;
	private String m_szName;
	private String m_szPackage;

	public PickAppListItem(String Name, String Package, Drawable Img, int ID) {
		m_szName = Name;
		m_szPackage = Package;
		m_ImgRes = Img;
		m_nID = ID;
	}

	public String getName() {
		return m_szName;
	}

	public void setName(String Name) {
		m_szName = Name;
	}

	public String getPackage() {
		return m_szPackage;
	}

	public void setPackage(String Pckg) {
		m_szPackage = Pckg;
	}

	public Drawable getImg() {
		return m_ImgRes;
	}

	public void setImg(Drawable Img) {
		m_ImgRes = Img;
	}

	public int getId() {
		return m_nID;
	}

	public void setId(int Id) {
		m_nID = Id;
	}

}
