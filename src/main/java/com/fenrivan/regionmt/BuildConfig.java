package com.fenrivan.regionmt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
