/*
 * Runs CategoryFragment.showLocation only when both coarse and fine location permissions are held.
 * showLocationWithCheck calls it at once if they are granted, otherwise has the fragment request
 * them under code 6. The fragment must pass its permission callback to onRequestPermissionsResult,
 * which then calls showLocation or onLocationNeverAskAgain.
 */
package com.pelreza.cuipingsale.module.category;

import permissions.dispatcher.PermissionUtils;

final class CategoryFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_SHOWLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_SHOWLOCATION = 6;

  private CategoryFragmentPermissionsDispatcher() {
  }

  static void showLocationWithCheck(CategoryFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATION)) {
      target.showLocation();
    } else {
      target.requestPermissions(PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
    }
  }

  static void onRequestPermissionsResult(CategoryFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWLOCATION:
        // Below target SDK 23 with the permissions still missing, the result is ignored and
        // neither callback runs.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATION)) {
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showLocation();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWLOCATION)) {
          target.onLocationNeverAskAgain();
        }
        break;
      default:
        break;
    }
  }
}
