/*
 * Two small helpers: a cancellable ProgressDialog, and debug logging under the "DynamicFarm" tag,
 * which WSSoap uses for failed calls.
 */
package com.ixvonia.dynamicfarm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class Utils {

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(true);
		return dialog;
	}

	public static void debug(String message) {
		Log.d("DynamicFarm", message);
	}
}
