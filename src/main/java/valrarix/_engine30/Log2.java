/*
 * Sends every engine message to the Android log under one tag, so they can all be filtered
 * together.
 */
package valrarix._engine30;

import android.util.Log;

/** Engine log, one call per severity. */
public class Log2 {
	/**
	 * All four methods share this tag.
	 */
	private static final String TAG = "engine30";

	public static void log( String message ){
		Log.i( TAG, message );
	}

	public static void debug( String message ){
		Log.d( TAG, message );
	}

	public static void warn( String message ){
		Log.w( TAG, message );
	}

	public static void error( String message ){
		Log.e( TAG, message );
	}
}
