/*
 * Keeps error strings in a process-wide static list created on the first addError call.
 */
package com.altarix.mobile.kdjz.Helper;

import java.util.ArrayList;

public class ErrorRecorder {

	public static ArrayList<String> ErrorCollection;

	public static void addError(String e) {
		// Lazy creation means ErrorCollection stays null until something is recorded.
		if (ErrorCollection == null) {
			ErrorCollection = new ArrayList<String>();
		}

		ErrorCollection.add(e);
	}

}
