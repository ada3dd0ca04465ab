package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of Fabric (not served on Maven Central): the app only hands it
 * to Fabric.with.
 */
public class Crashlytics {
}
