/*
 * A plain data record for one grid entry: its two images, view ID, label, type and toggle state.
 */
package com.quavibex.android.si;

public class SIItem 
{
	public SIItem()
	{
		
	}
	public int m_nImgPressed;
	public int m_nImgUnpressed;
	public int m_nID;
	public String m_szName;
	public int m_nType;
	public boolean m_bState;
}
