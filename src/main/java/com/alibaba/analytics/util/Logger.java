/*
 * Routes log calls either to a pluggable LogAdapter or to android.util.Log. Every public method
 * tests isLoggable with a fixed severity number (error 1, warn 2, info 3, debug 4), which passes
 * only when an adapter is set, reports isValid and returns a getLevel above that number. Otherwise
 * it falls back to Log only if debugEnabled is on, so with neither nothing is written. Text comes
 * from formatMessage or formatMap, and the tag from getCallerTag, which walks the stack only in
 * debug mode. The adapter and flags are static fields shared by every caller.
 */
package com.alibaba.analytics.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class Logger {

	/**
	 * Tag used for all output unless debug mode switches to per-caller tags.
	 */
	private static String TAG = "Analytics";
	private static boolean debugEnabled = false;
	/**
	 * Null until setLogAdapter is called; with no adapter, output depends only on debugEnabled.
	 */
	private static LogAdapter logAdapter = null;

	/**
	 * 设置log处理类
	 * 
	 * @param logger
	 */
	public static void setLogAdapter(LogAdapter logger) {
		logAdapter = logger;
	}


	public static boolean isDebugEnabled(){
		return debugEnabled;
	}



	private static boolean isLoggable(int level) {
		// Lower numbers are more severe. An adapter level of 3 lets error (1) and warn (2) through
		// but not info (3) or debug (4).
		return logAdapter != null && logAdapter.isValid() && level < logAdapter.getLevel();
	}

	private static boolean isDebugFlag() {
		return debugEnabled;
	}

	public static void setDebug(boolean debug) {
		Logger.debugEnabled = debug;
	}

	/*********************************************************************************
	 * =========================DEBUG LOG+ start here==========================
	 ********************************************************************************/
	public static void debug() {
		// The adapter wins when it accepts the level. Log.d is only a fallback, so an adapter that
		// rejects debug still lets debugEnabled print to logcat.
		if (isLoggable(4)) {
			// With just a null message the varargs array is empty rather than null, so the text is
			// "[-] ".
			logAdapter.debug(getCallerTag(), formatMessage(null));
		} else if (isDebugFlag()) {
			Log.d(getCallerTag(), formatMessage(null));
		}

	}

	public static void debug(String msg, Map<String, String> map) {
		if (isLoggable(4)) {
			logAdapter.debug(getCallerTag(), formatMap(msg, map));
		} else if (isDebugFlag()) {
			// The map variant formats entries as "key : value" instead of key:value pairs.
			Log.d(getCallerTag(), formatMap(msg, map));
		}

	}

	public static void debug(String msg, Object... keysAndValues) {
		if (isLoggable(4)) {
			logAdapter.debug(getCallerTag(), formatMessage(msg, keysAndValues));
		} else if (isDebugFlag()) {
			Log.d(getCallerTag(), formatMessage(msg, keysAndValues));
		}

	}

	/*********************************************************************************
	 * =========================DEBUG LOG- end here==========================
	 ********************************************************************************/

	/*********************************************************************************
	 * =========================WARN LOG+ start here==========================
	 ********************************************************************************/
	public static void warn(String msg, Object... keysAndValues) {
		if (isLoggable(2)) {
			logAdapter.warn(getCallerTag(), formatMessage(msg, keysAndValues));
		} else if (isDebugFlag()) {
			Log.w(getCallerTag(), formatMessage(msg, keysAndValues));
		}
	}

	/**
	 * The Throwable is passed separately to the adapter or Log, so its stack trace is not part of
	 * the formatted text.
	 */
	public static void warn(String msg, Throwable tr, Object... keysAndValues) {
		if (isLoggable(2)) {
			logAdapter.warn(getCallerTag(), formatMessage(msg, keysAndValues), tr);
		} else if (isDebugFlag()) {
			Log.w(getCallerTag(), formatMessage(msg, keysAndValues), tr);
		}
	}
	/*********************************************************************************
	 * =========================WARN LOG- end here==========================
	 ********************************************************************************/

	/*********************************************************************************
	 * =========================INFO LOG+ start here==========================
	 ********************************************************************************/

	public static void info() {
		if (isLoggable(3)) {
			logAdapter.info(getCallerTag(), formatMessage(null));
		} else if (isDebugFlag()) {
			Log.i(getCallerTag(), formatMessage(null));
		}
	}

	public static void info(String msg, Object... keysAndValues) {
		if (isLoggable(3)) {
			logAdapter.info(getCallerTag(), formatMessage(msg, keysAndValues));
		} else if (isDebugFlag()) {
			Log.i(getCallerTag(), formatMessage(msg, keysAndValues));
		}
	}

	/*********************************************************************************
	 * =========================INFO LOG- end here==========================
	 ********************************************************************************/

	/*********************************************************************************
	 * =========================ERROR LOG+ start here==========================
	 ********************************************************************************/

	public static void error() {
		if (isLoggable(1)) {
			logAdapter.error(getCallerTag(), formatMessage(null));
		} else if (isDebugFlag()) {
			Log.e(getCallerTag(), formatMessage(null));
		}
	}

	public static void error(String msg, Object... keysAndValues) {
		if (isLoggable(1)) {
			logAdapter.error(getCallerTag(), formatMessage(msg, keysAndValues));
		} else if (isDebugFlag()) {
			Log.e(getCallerTag(), formatMessage(msg, keysAndValues));
		}
	}

	public static void error(String msg, Throwable tr, Object... keysAndValues) {
		if (isLoggable(1)) {
			logAdapter.error(getCallerTag(), formatMessage(msg, keysAndValues), tr);
		} else if (isDebugFlag()) {
			Log.e(getCallerTag(), formatMessage(msg, keysAndValues), tr);
		}
	}
	/*********************************************************************************
	 * =========================ERROR LOG- end here==========================
	 ********************************************************************************/

	private static String formatPair(Object key, Object value) {
		// A null key or value prints as empty text, e.g. (null, 5) gives ":5".
		return String.format("%s:%s", key == null ? "" : key, value == null ? "" : value);
	}

	/*********************************************************************************
	 * =========================内部方法区域 start here==========================
	 ********************************************************************************/

	private static String getCallerTag() {
		// Outside debug mode the fixed tag is used and no stack walk is done.
		if (!debugEnabled) {
			return TAG;
		}
		StackTraceElement element = findCallerElement();

		// 类名
		String classNmae = "";
		// 方法名
		String methodName = "";

		if (element != null) {
			String elementClassName = element.getClassName();
			if (!TextUtils.isEmpty(elementClassName)) {
				int index = elementClassName.lastIndexOf('.');
				// Keeps the simple class name: "com.x.Upload" gives "Upload", and for a name
				// without dots lastIndexOf returns -1, so the whole string is kept.
				classNmae = elementClassName.substring(index + 1);
			}
			methodName = element.getMethodName();
		}
		// Example: a call from com.x.Upload.run gives "Analytics.Upload.run"; if no frame is
		// found, both parts stay empty and the tag is "Analytics..".
		return "Analytics." + classNmae + "." + methodName;
	}

	private static String formatMessage(String msg, Object... keysAndValues) {

		// Empty text results only when the message and an explicitly null array are both null.
		if (null == msg && null == keysAndValues) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// The message appears in brackets, with null printed as "-".
		sb.append(String.format("[%s] ", (null == msg ? "-" : msg)));

		if (null != keysAndValues) {
			int len = keysAndValues.length;
			int i = 0;
			// Arguments are read as key/value pairs. ("a",1,"b",2) gives "a:1,b:2", and
			// ("a",1,"x") leaves i at 2 so the odd trailer is appended, giving "a:1,x".
			for (i = 0; (i + 1) < keysAndValues.length; i += 2) {
				sb.append(formatPair(keysAndValues[i], keysAndValues[i + 1]));
				if (i < (len - 2)) {
					sb.append(",");
				}
			}
			if (i == (keysAndValues.length - 1)) {
				sb.append(keysAndValues[i]);
			}
		}
		return sb.toString();
	}

	private static String formatMap(String msg, Map<String, String> map) {

		if (null == msg && null == map) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(String.format("[%s] ", (null == msg ? "-" : msg)));

		if (null != map) {
			int len = map.size();
			int i = 0;
			// Entries are comma-separated in the map's own iteration order.
			for(Map.Entry<String,String> entry : map.entrySet()){
				sb.append(entry.getKey() + " : "+ entry.getValue());
				i++;
				if (i < len) {
					sb.append(",");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获取调用该log方法的现场堆栈。
	 * 
	 * @return 方法所在的currentThread的堆栈。 null，获取失败.
	 */
	private static StackTraceElement findCallerElement() {
		// A second guard: callers outside debug mode get null without the cost of building a stack
		// trace.
		if (!debugEnabled) {
			return null;
		}
		try {
			StackTraceElement[] sts = Thread.currentThread().getStackTrace();
			// Frames run from the most recent call outward. Native frames, Thread.getStackTrace
			// and every Logger frame are skipped, so the first remaining frame is the code that
			// called Logger.
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) {
					continue;
				}

				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}

				if (st.getClassName().equals(Logger.class.getName())) {
					continue;
				}

				return st;
			}
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	/*********************************************************************************
	 * =========================内部方法区域 end here==========================
	 ********************************************************************************/

}
