/*
 * Checks storage permissions at run time and asks for the missing ones. checkPermission stores the
 * activity in the static acticity field, which the result handler's toast and showMessageOKCancel
 * reuse, so it has to run before them. It also leaves the missing permissions in permissionsList
 * for the dialog to ask for again. The activity's permission result must be passed to
 * onRequestPermissionsResult.
 */
package com.melletor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ixnovio.k3000000029.c3101000001.R;

public class PermissionHelper {
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Both lists are shared and static, and each checkPermission call with a non-empty array
     * rebuilds them.
     */
    public static List<String> permissionsList = new ArrayList<>();
    public static List<String> permissionsNeeded = new ArrayList<>();
    public static Activity acticity = null;

    public static final int REQ_PERMISSION_CODE = 0x12;
    // Storage permissions to check.
    public static String[] getPermission2Check() {
        return new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    public static boolean checkPermission(Activity context, String[] permission) {
        acticity = context;
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking. A null or empty array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(permission != null && permission.length>0) {
                permissionsList.clear();
                permissionsNeeded.clear();

                for (String perm : permission) {
                    // Example: with READ granted and WRITE not, permissionsList becomes [WRITE]
                    // and only that permission is requested.
                    if (acticity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(perm);
                        // Permissions for which the system offers no rationale are also recorded
                        // in permissionsNeeded.
                        if (!acticity.shouldShowRequestPermissionRationale(perm))
                            permissionsNeeded.add(perm);
                    }
                }

                if (permissionsList.size() > 0) {
                    acticity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    return false;
                }
                return false;
            }
        }
        return true;
    }
    /**
     * Only request code 124 is handled. For example, results of READ granted and WRITE denied end
     * in the long denial toast, while both granted does nothing.
     */
    public static void onRequestPermissionsResult(int requestCode, String[]  permissions, int[] grantResults){
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Initialize the map with both permissions
                Map<String, Integer> perms = new HashMap<>();
                // Both permissions start as granted, so a permission missing from the results,
                // such as one that was never asked for, does not count as denied.
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE

                if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted

                    // Permission Granted, In APP/GAME
                } else {
                    // Permission Denied
                    Toast.makeText(acticity, R.string.tips_Permission_denied_message, Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;
            default:
            {
            }
            break;
        }
    }
    public static void showMessageOKCancel(String message) {
        // The title carries the message. Cancel only shows the denial toast, while Confirm asks
        // again for whatever the last checkPermission left in permissionsList.
        new AlertDialog.Builder(acticity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(message)
                .setNegativeButton(R.string.tips_Permission_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(acticity, R.string.tips_Permission_denied_message, Toast.LENGTH_LONG)
                                .show();
                    }
                })
                .setPositiveButton(R.string.tips_Permission_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No explanation needed, we can request the permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The new request uses code 124, so the answer reaches the same result
                            // handler.
                            acticity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }
                    }
                })
                .create()
                .show();
    }

}
