/*
 * Runs each WebViewActivity feature (location, photo, camera, camera scan, call phone) only once
 * the Android runtime permissions it needs are held. A showXWithCheck call either runs the feature
 * right away or asks the system and tags the request with a fixed code. The activity must pass its
 * permission result to onRequestPermissionsResult, which uses that code to run the feature or
 * report a permanent denial. Each code and permission array pair must stay in step between the
 * request and the switch.
 */
package com.pelreza.cuipingsale.activitys;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebViewActivityPermissionsDispatcher {

	/**
	 * Request codes 0 to 4 must be distinct so each result maps back to exactly one feature.
	 */
	private static final int REQUEST_SHOWLOCATION = 0;

	private static final int REQUEST_SHOWPHOTO = 1;

	private static final int REQUEST_SHOWCAMERA = 2;

	private static final int REQUEST_SHOWCAMERASCAN = 3;

	private static final int REQUEST_SHOWCALLPHONE = 4;

	private static final String[] PERMISSION_SHOWLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

	private static final String[] PERMISSION_SHOWPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

	/**
	 * Holds the same permission as PERMISSION_SHOWCAMERA but uses its own request code, so a
	 * granted result runs showCameraScan rather than showCamera.
	 */
	private static final String[] PERMISSION_SHOWCAMERASCAN = new String[] {"android.permission.CAMERA"};

	private static final String[] PERMISSION_SHOWCALLPHONE = new String[] {"android.permission.CALL_PHONE"};

	private WebViewActivityPermissionsDispatcher() {
	}

	/**
	 * If both location permissions are already held, showLocation runs at once; otherwise the
	 * result arrives later through onRequestPermissionsResult with code 0.
	 */
	static void showLocationWithCheck(WebViewActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
			target.showLocation();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
		}
	}

	static void showPhotoWithCheck(WebViewActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTO)) {
			target.showPhoto();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTO, REQUEST_SHOWPHOTO);
		}
	}

	static void showCameraWithCheck(WebViewActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
			target.showCamera();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
		}
	}

	static void showCameraScanWithCheck(WebViewActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERASCAN)) {
			target.showCameraScan();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERASCAN, REQUEST_SHOWCAMERASCAN);
		}
	}

	static void showCallPhoneWithCheck(WebViewActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCALLPHONE)) {
			target.showCallPhone();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE);
		}
	}

	/**
	 * Maps an incoming result back to its feature. For an unknown requestCode it does nothing, as
	 * does a denial where the system would still show a rationale.
	 */
	static void onRequestPermissionsResult(WebViewActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SHOWLOCATION:
				// When the app targets below API 23, grantResults are not relied on; if the
				// permissions are still not held, the result is dropped with no callback at all.
				if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION))
				) {
					return;
				}
				// verifyPermissions needs every entry granted, so a grant of coarse location
				// without fine location counts as a denial.
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showLocation();
				} else {
					// After a denial, shouldShowRequestPermissionRationale returning false means
					// the user chose not to be asked again, so only that case gets the never-ask
					// callback.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
						target.onLocationNeverAskAgain();
					}
				}
				break;
			case REQUEST_SHOWPHOTO:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTO))
				) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showPhoto();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPHOTO)) {
						target.onPhotoNeverAskAgain();
					}
				}
				break;
			case REQUEST_SHOWCAMERA:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA))
				) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showCamera();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
						target.onCameraNeverAskAgain();
					}
				}
				break;
			case REQUEST_SHOWCAMERASCAN:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERASCAN))
				) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showCameraScan();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERASCAN)) {
						// A permanent denial during scanning reports through the same callback as
						// the plain camera.
						target.onCameraNeverAskAgain();
					}
				}
				break;
			case REQUEST_SHOWCALLPHONE:
				if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCALLPHONE))
				) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.showCallPhone();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCALLPHONE)) {
						target.onCallPhoneNeverAskAgain();
					}
				}
				break;
			default:
				break;
		}
	}
}
