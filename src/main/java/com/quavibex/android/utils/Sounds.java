/*
 * Every instance shares one static SoundPool (two streams, music stream) and loads its own
 * resource, keeping the sample id. Play uses full volume, no loop and normal rate.
 */
package com.quavibex.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class Sounds {
	static SoundPool m_sndSP = null;
	int snd;
	
	public Sounds(Context mContext, int soundres)
	{
		// The pool is created only by the first instance.
		if (m_sndSP == null)
			m_sndSP = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		if (m_sndSP!=null)
			snd = m_sndSP.load(mContext, soundres, 1);
	}
	
	public void Play() {
		if (m_sndSP != null)
			m_sndSP.play(snd, 1, 1, 1, 0, 1);
		else
			Log.e("SoundPool", "cannot play sound");
	}
}
