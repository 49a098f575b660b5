/*
 * Callback from ScreenOrientation carrying the new orientation bucket, 0 to 3.
 */
package com.quavibex.android.utils;

public interface ScreenOrientationListener {
	
	void onScreenOrientation(int nOrientation);
}
