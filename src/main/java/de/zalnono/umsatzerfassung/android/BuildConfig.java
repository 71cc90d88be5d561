package de.zalnono.umsatzerfassung.android;

/**
 * Build constants, as the Android build generates them for a debug build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
