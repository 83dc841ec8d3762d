package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which is not served here: it only lets Fabric.with start.
 */
public class Crashlytics {
}
