/*
 * Wraps the support-library runtime permission calls. Checks report at once whether a permission
 * is granted. A request only hands the array and request code to the system, and the answer comes
 * back later in the activity's result callback under that same code.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限（Android 6.0），结果回到Activity的onRequestPermissionsResult
 */
public class PermissionManager {

	/**
	 * 是否已获得权限
	 */
	public static boolean hasSelfPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 是否已获得全部权限
	 */
	public static boolean hasSelfPermission(Context context, String[] permissions) {
		// An empty array skips the loop and returns true; the first permission not granted ends
		// the check with false.
		for (String permission : permissions) {
			if (!hasSelfPermission(context, permission))
				return false;
		}
		return true;
	}

	/**
	 * 是否应向用户说明申请权限的理由
	 */
	public static boolean shouldRationale(Activity activity, String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// Wraps the single permission in a one-element array, so both overloads reach the system
		// through the same call.
		requestPermission(activity, new String[] { permission }, requestCode);
	}

	public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
}
