package com.talratia.applib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Replacement for the maker's applib PermissionHelper (not served): asks for one runtime
 * permission, with an explanation first when the system says one is due.
 */
public class PermissionHelper implements Releasable {
    private Activity activity;
    private final String permission;
    private final int titleRes;
    private final int explanationRes;

    public PermissionHelper(Activity activity, String permission, int titleRes, int explanationRes) {
        this.activity = activity;
        this.permission = permission;
        this.titleRes = titleRes;
        this.explanationRes = explanationRes;
    }

    /**
     * Returns false when the permission is already granted, true when a request was made.
     */
    public boolean requestIfNeeded(final int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        final String[] permissions = {permission};
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(explanationRes)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return true;
    }

    public boolean isGranted(String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return grantResults.length > 0;
    }

    @Override
    public void release() {
        activity = null;
    }
}
