/*
 * Typed wrapper over Singleton.prefs. Each setting has a short number whose decimal string is its
 * preference key; for example, 107 is stored under "107". Getters fall back to defaults, taken
 * from DefaultValues for the boolean options. Setters write through commit(). The registration
 * status lives only in memory.
 */
package com.quavibex.android.utils;

import android.content.SharedPreferences;

import com.quavibex.android.bluemusic.Singleton;

public class Settings {

	/**
	 * Keys are turned into strings with akey+"", so two constants with the same number would share
	 * one stored value.
	 */
	private short SHAREDPREF_LICENSE_CODE_KEY = 100;
	private short SHAREDPREF_SETT_DEBUG = 101;
	private short SHAREDPREF_SETT_VERBOSE = 107;
	private short SHAREDPREF_SETT_REDIRECT = 108;
	private short SHAREDPREF_SETT_AFTERCALL = 109;
	private short SHAREDPREF_SETT_AUTOANSWER = 110;
	private short SHAREDPREF_SETT_AUTOREJECT = 111;
	private short SHAREDPREF_SETT_AUTOSMS = 112;
	private short SHAREDPREF_SETT_AUTOSPK = 113;
	private short SHAREDPREF_SETT_AUTOBT = 114;
	private short SHAREDPREF_SETT_PLAYEXEC = 115;
	
	/**
	 * These keys use a separate 200 range.
	 */
	private short WF_RINGER = 200;
	private short WF_PICKAPP = 201;
	
	/**
	 * Never stored; each new Settings starts at false.
	 */
	private boolean m_RegStatus = false;
	
	public Settings()
	{
		// Index order must match the getters: 0 verbose, 1 redirect, 2 aftercall, 3 autoanswer, 4
		// autoreject, 5 autosms, 6 autospk, 7 autobt, 8 play executable.
		DefaultValues = new boolean[] {	true,		//verbose
				false,		//redirect ringer, hijack audio from headset
				true,		//aftercall resume
				false,		//autoanswer
				false,		//autoreject
				false,		//autosms
				false,		//autospk
				true,		//autobt
				false		//play executable
		};		
	}
	
	private String getString(short akey)
	{
		// A missing key reads as an empty string.
		return Singleton.prefs.getString(akey+"", "");
	}

	private String getString(String akey, String defaultValue)
	{
		return Singleton.prefs.getString(akey,defaultValue);
	}
	
	private void setString(short akey, String avalue)
	{
		// commit() writes synchronously; its success result is ignored.
		SharedPreferences.Editor editor = Singleton.prefs.edit();
		editor.putString(akey+"", avalue);
		editor.commit();
	}

	private int getInt(short akey)
	{
		return Singleton.prefs.getInt(akey+"", 0);
	}

	private int getInt(short akey, int defValue)
	{
		return Singleton.prefs.getInt(akey+"", defValue);
	}	
	
	private void setInt(short akey, int avalue)
	{
		SharedPreferences.Editor editor = Singleton.prefs.edit();
		editor.putInt(akey+"", avalue);
		editor.commit();
	}


	private boolean getBool(short akey)
	{
		return Singleton.prefs.getBoolean(akey+"", false);
	}	
	
	private boolean getBool(short akey, boolean defValue)
	{
		return Singleton.prefs.getBoolean(akey+"", defValue);
	}	

	private void setBool(short akey, boolean avalue)
	{
		SharedPreferences.Editor editor = Singleton.prefs.edit();
		editor.putBoolean(akey+"", avalue);
		editor.commit();
	}

	public boolean getRegStatus() {
		return m_RegStatus;
	}

	public void setRegStatus(boolean param) {
		m_RegStatus = param;
	}

	public String getKey()
	{
		return getString(SHAREDPREF_LICENSE_CODE_KEY);
	}

	public void setKey(String szParam)
	{
		setString(SHAREDPREF_LICENSE_CODE_KEY,szParam);
	}
	
	public int getDebug() {
		// Reads as 1 until a debug level is stored.
		return getInt(SHAREDPREF_SETT_DEBUG,1);
	}

	public void setDebug(int debug) {
		setInt(SHAREDPREF_SETT_DEBUG, debug);
	}

	private boolean[] DefaultValues;
	
	public boolean getVerbose() {
		return getBool(SHAREDPREF_SETT_VERBOSE,DefaultValues[0]);
	}

	public void setVerbose(boolean value) {
		setBool(SHAREDPREF_SETT_VERBOSE, value);
	}

	public boolean getRedirectRingtone() {
		return getBool(SHAREDPREF_SETT_REDIRECT,DefaultValues[1]);
	}

	public void setRedirectRingtone(boolean value) {
		setBool(SHAREDPREF_SETT_REDIRECT, value);
	}	
	
	public boolean getAftercallResume() {
		return getBool(SHAREDPREF_SETT_AFTERCALL,DefaultValues[2]);
	}

	public void setAftercallResume(boolean value) {
		setBool(SHAREDPREF_SETT_AFTERCALL, value);
	}	
	
	public boolean getAutoanswer() {
		return getBool(SHAREDPREF_SETT_AUTOANSWER,DefaultValues[3]);
	}

	public void setAutoanswer(boolean value) {
		setBool(SHAREDPREF_SETT_AUTOANSWER, value);
	}	
	
	public boolean getAutoreject() {
		return getBool(SHAREDPREF_SETT_AUTOREJECT,DefaultValues[4]);
	}

	public void setAutoreject(boolean value) {
		setBool(SHAREDPREF_SETT_AUTOREJECT, value);
	}	
		
	public boolean getAutosms() {
		return getBool(SHAREDPREF_SETT_AUTOSMS,DefaultValues[5]);
	}

	public void setAutosms(boolean value) {
		setBool(SHAREDPREF_SETT_AUTOSMS, value);
	}	
		
	public boolean getAutospk() {
		return getBool(SHAREDPREF_SETT_AUTOSPK,DefaultValues[6]);
	}

	public void setAutospk(boolean value) {
		setBool(SHAREDPREF_SETT_AUTOSPK, value);
	}	
	
	public boolean getAutobt() {
		return getBool(SHAREDPREF_SETT_AUTOBT,DefaultValues[7]);
	}

	public void setAutobt(boolean value) {
		setBool(SHAREDPREF_SETT_AUTOBT, value);
	}	
	
	public boolean getPlayexec() {
		return getBool(SHAREDPREF_SETT_PLAYEXEC,DefaultValues[8]);
	}

	public void setPlayexec(boolean value) {
		setBool(SHAREDPREF_SETT_PLAYEXEC, value);
	}
	
	/**
	 * Rewrites six defaults. Autoanswer, autoreject and autosms (indices 3 to 5), along with the
	 * key, the debug level and the WF values, keep whatever is stored.
	 */
	public void RevertDefault()
	{
		setVerbose(DefaultValues[0]);
		setRedirectRingtone(DefaultValues[1]);
		setAftercallResume(DefaultValues[2]);
		setAutospk(DefaultValues[6]);
		setAutobt(DefaultValues[7]);
		setPlayexec(DefaultValues[8]);
	}
	
	public int getWFRinger() {
		// Reads as -1 when no ringer value has been stored.
		return getInt(WF_RINGER,-1);
	}

	public void setWFRinger(int val) {
		setInt(WF_RINGER, val);
	}	
	
	/**
	 * Reads as an empty string until set.
	 */
	public String getWFPickApp() {
		return getString(WF_PICKAPP);
	}

	public void setWFPickApp(String param) {
		setString(WF_PICKAPP, param);
	}
}
