package com.braletor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * denyPermissions holds the permissions of the last check that were not granted.
 */
public class CheckPermissionUtils {
    public static List<String> denyPermissions = new ArrayList<>();

    /**
     * @return true when every permission of the list is granted
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        denyPermissions.clear();
        if (permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permission);
                }
            }
        }
        return denyPermissions.isEmpty();
    }
}
