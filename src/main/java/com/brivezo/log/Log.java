/*
 * Wraps android.util.Log so that every call is dropped unless Configurators.isDebuggable() returns
 * true, and splits long messages into pieces before printing them. The single-argument v, d, i, w
 * and e methods and log(priority, msg) use the fixed tag and put the calling class and method in
 * front of the message. The tagged overloads print the message as given, and e can append a
 * throwable's stack trace.
 */
package com.brivezo.log;

import com.brivezo.core.Configurators;

public final class Log {
	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARN = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;
	public static final int ASSERT = android.util.Log.ASSERT;

	private static final String TAG = "movieapp";

	/**
	 * Largest piece passed to one println call; a longer message is printed as consecutive pieces
	 * under the same tag and priority.
	 */
	private static final int MAX_LENGTH_PER_LOG = 3000;

	public static boolean isEnabled() {
		return Configurators.isDebuggable();
	}

	public static void log(int priority, String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}

		// A null message prints a placeholder instead of failing in toString.
		final String strMsg = msg == null ? "NULL MESSAGE" : msg.toString();
		
		final int len = strMsg.length();
		if (len > MAX_LENGTH_PER_LOG) {
			// One more than the number of whole pieces: 7000 characters gives 3 pieces, covering
			// 0-3000, 3000-6000 and 6000-7000.
			final int times = len / MAX_LENGTH_PER_LOG + 1;
			
			for (int i = 0; i < times; i++) {
				final int start = i * MAX_LENGTH_PER_LOG;
				// Reached when the length is an exact multiple: 6000 characters gives times 3, but
				// the third start equals the length, so only two pieces print.
				if (start >= len) {
					return;
				}
				
				int end = (i + 1) * MAX_LENGTH_PER_LOG;
				end = end < len ? end : len;
				
				final String subMsg = strMsg.substring(start, end);
				android.util.Log.println(priority, tag, subMsg);
			}
		} else {
			android.util.Log.println(priority, tag, strMsg);
		}
	}
	
	public static void log(int priority, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		log(priority, TAG, formatWithCaller(msg));
	}

	public static void v(Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		v(TAG, formatWithCaller(msg));
	}
	
	public static void v(String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		log(VERBOSE, tag, msg);
	}

	public static void d(Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		d(TAG, formatWithCaller(msg));
	}

	public static void d(String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		log(DEBUG, tag, msg);
	}

	public static void i(Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		i(TAG, formatWithCaller(msg));
	}

	public static void i(String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		log(INFO, tag, msg);
	}

	public static void w(Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		w(TAG, formatWithCaller(msg));
	}

	public static void w(String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		log(WARN, tag, msg);
	}

	public static void e(Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		e(TAG, formatWithCaller(msg));
	}
	
	public static void e(String tag, Object msg) {
		if (!isEnabled()) {
			return;
		}
		
		e(tag, msg, null);
	}

	public static void e(String tag, Object msg, Throwable tr) {
		if (!isEnabled()) {
			return;
		}
		
		// The stack trace follows the message after a newline, so the combined text goes through
		// the same splitting in log.
		StringBuilder sb = new StringBuilder();
		sb.append(msg == null ? "NULL MESSAGE" : msg.toString());
		if (tr != null) {
			sb.append("\n");
			sb.append(android.util.Log.getStackTraceString(tr));
		}
		
		log(ERROR, tag, sb);
	}
	
	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * @param tr An exception to log
	 */
	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
	
	//--------------------------------private membership utility methods---------------------------------//

	private static String formatWithCaller(Object msg) {
		if (msg == null) {
			return "NULL MESSAGE";
		} else {
			// Index 0 is this method and index 1 is the Log method that called it, so index 2 is
			// the application code whose class and method name are put in front of the message;
			// calling this from any other depth would name the wrong frame.
			StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
			return new StringBuffer()
			.append(caller.getClassName())
			.append(".")
			.append(caller.getMethodName())
			.append("(): ")
			.append(msg).toString();
		}
	}
	
}
