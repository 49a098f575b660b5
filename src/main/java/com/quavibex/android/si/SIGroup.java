/*
 * An item that also carries an array of child items, shown as its own grid page when the group is
 * opened.
 */
package com.quavibex.android.si;

public class SIGroup extends SIItem
{
	public SIItem Items[];
}
