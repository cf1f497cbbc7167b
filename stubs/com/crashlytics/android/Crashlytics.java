/*
 * Stand-in for Crashlytics (a crash-report service, not to be had here): the kit handed to
 * Fabric.with; it holds nothing and sends nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
