/*
 * Callback that takes a permission request's code, permission names and grant results.
 */
package com.privedex.screenrecording;

public interface PermissionResultListener {

    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
