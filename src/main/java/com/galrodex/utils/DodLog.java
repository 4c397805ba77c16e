/*
 * Holds the log tag that PlatformInterface and DodRequest share.
 */
package com.galrodex.utils;

public class DodLog {
	public static final String TAG = "DodLog";
}
