package com.quavibex.android.bluemusic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
