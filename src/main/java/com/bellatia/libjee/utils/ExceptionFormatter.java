/*
 * Collects an exception's description and each of its stack frames, one per line, then its direct
 * cause and that cause's frames, into a StringBuilder.
 */
package com.bellatia.libjee.utils;

public class ExceptionFormatter {
	
	public static void formatStackTrace(String tag, Exception e) {
		StringBuilder sb = new StringBuilder();
		sb.append(e.toString()).append("\n");

		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element).append("\n");
		}

		Throwable cause = e.getCause();
		if (cause != null) {
			sb.append("Caused by: ").append(cause);
			for (StackTraceElement element : cause.getStackTrace()) {
				sb.append(element).append("\n");
			}
		}

		sb.toString();
	}

}
