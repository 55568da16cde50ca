/*
 * Checks and requests Android runtime permissions in two ways. The static check methods test
 * permissions against a Context for this process and throw a SecurityException naming the first
 * denied one. The instance request methods use the held Activity: if any permission in a group is
 * missing, the whole group is requested and false is returned. The user's answer arrives later in
 * the Activity's callback, which must pass its results to onRequestPermissionsResult. That method
 * reports the outcome through the optional ShowMessage.
 */
package com.zentetor.thermalsdk.androidsdk.helpers;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission helper. All permission stuff gets done here.
 */
public class PermissionHandler {
    @SuppressWarnings({"PMD.LongVariable", "PMD.ClassNamingConventions"})
    private static final String TAG = PermissionHandler.class.getSimpleName();
    /**
     * May be null; every use is guarded, so a handler built without it simply shows no messages.
     */
    private final ShowMessage showMessage;
    /**
     * Used for checking and requesting permissions, so the instance request methods need it to be
     * non-null.
     */
    private final Activity parentActivity;
    // Permissions are checked and requested as a group.
    private static final String[] PERMISSIONS_FOR_NW_DISCOVERY = {
            permission.ACCESS_WIFI_STATE,
            permission.CHANGE_WIFI_MULTICAST_STATE,
            permission.CHANGE_WIFI_STATE,
            permission.ACCESS_NETWORK_STATE,
            permission.CHANGE_NETWORK_STATE,
            permission.INTERNET,
            permission.ACCESS_COARSE_LOCATION,
    };
    private static final String[] PERMISSIONS_FOR_CAMERA = {
            permission.CAMERA
    };

    public PermissionHandler(final Activity parentActivity) {
        // Delegates with no message sink, so the handler works silently.
        this(parentActivity, null);
    }

    public PermissionHandler(final Activity parentActivity, final ShowMessage showMessage) {
        this.showMessage = showMessage;
        this.parentActivity = parentActivity;
    }

    /**
     * Checks each permission against this process's pid and uid. It returns normally only when
     * none is denied, and it stops at the first denied one.
     */
    public static void checkWifiDiscoveryPermissions(final Context context) {
        for (String permission : PERMISSIONS_FOR_NW_DISCOVERY) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't scan over WiFi, missing permission: " + permission);
            }
        }
    }

    /**
     * The set depends on the API level. On API 33 and above, four permissions are checked,
     * including NEARBY_WIFI_DEVICES. On API 31 or 32 (above R, which is 30), three are checked. On
     * 30 or lower, only CHANGE_WIFI_STATE and ACCESS_NETWORK_STATE are checked.
     */
    public static void checkWifiAutoConnectPermissions(final Context context) {
        String[] permissions;
        // NEARBY_WIFI_DEVICES exists from API level 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    permission.NEARBY_WIFI_DEVICES,
                    permission.CHANGE_WIFI_STATE,
                    permission.CHANGE_NETWORK_STATE,
                    permission.ACCESS_NETWORK_STATE
            };
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissions = new String[]{
                    permission.CHANGE_WIFI_STATE,
                    permission.CHANGE_NETWORK_STATE,
                    permission.ACCESS_NETWORK_STATE
            };
        } else {
            permissions = new String[]{
                    permission.CHANGE_WIFI_STATE,
                    permission.ACCESS_NETWORK_STATE
            };
        }

        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't use WiFi auto connect, missing permission: " + permission);
            }
        }
    }

    /**
     * Above R, only BLUETOOTH_SCAN is checked. At R or below, all four legacy Bluetooth and
     * location permissions must be granted, or the first denied one is thrown.
     */
    public static void checkBluetoothScanPermissions(final Context context) {
        String[] permissions;
        // on Android 12 and later (SDK_INT > 30), BLUETOOTH_SCAN is needed for discovery
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                permissions = new String[]{
                        Manifest.permission.BLUETOOTH_SCAN
                };
        } else {
            // earlier versions need the legacy Bluetooth and location permissions
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }

        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't setup Bluetooth/BLE, missing permission: " + permission);
            }
        }
    }

    /**
     * True means every permission was already granted. False means a request has been started, and
     * the real answer comes through onRequestPermissionsResult with this requestCode.
     */
    public boolean requestNetworkPermission(int requestCode) {
        return checkAndRequestPermissionGroup(PERMISSIONS_FOR_NW_DISCOVERY, requestCode);
    }

    public boolean requestCameraPermission(int requestCode) {
        return checkAndRequestPermissionGroup(PERMISSIONS_FOR_CAMERA, requestCode);
    }

    /**
     * Combines the Bluetooth and Wi-Fi permissions into one request. On API 33 the list is
     * BLUETOOTH_SCAN, NEARBY_WIFI_DEVICES and the four Wi-Fi and network permissions, which makes
     * six. On API 30 it is the four legacy permissions plus the same four, which makes eight.
     */
    public boolean requestF1EdgeProPermission(int requestCode) {
        List<String> permissionsList = new ArrayList<>();

        // on Android 12 and later (SDK_INT > 30), BLUETOOTH_SCAN is needed for discovery
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissionsList.add(Manifest.permission.BLUETOOTH_SCAN);
        } else {
            // earlier versions need the legacy Bluetooth and location permissions
            permissionsList.add(Manifest.permission.BLUETOOTH);
            permissionsList.add(Manifest.permission.BLUETOOTH_ADMIN);
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // NEARBY_WIFI_DEVICES exists from API level 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsList.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        }

        permissionsList.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissionsList.add(Manifest.permission.INTERNET);


        return checkAndRequestPermissionGroup(permissionsList.toArray(new String[0]), requestCode);
    }

    /**
     * requireConnectionToDevice only matters above R. At R or below, the same legacy group is
     * requested either way.
     */
    public boolean requestBluetoothPermission(int requestCode, boolean requireConnectionToDevice) {
        String[] permissions;
        // on Android 12 and later (SDK_INT > 30), BLUETOOTH_SCAN is needed for discovery
        // and BLUETOOTH_CONNECT for connecting to a device
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && requireConnectionToDevice) {
            permissions = new String[]{
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT
            };
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissions = new String[]{
                    BLUETOOTH_SCAN
            };
        } else {
            // earlier versions need the legacy Bluetooth and location permissions
            permissions = new String[]{
                    permission.BLUETOOTH,
                    permission.BLUETOOTH_ADMIN,
                    permission.ACCESS_COARSE_LOCATION,
                    permission.ACCESS_FINE_LOCATION,
            };
        }

        return checkAndRequestPermissionGroup(permissions, requestCode);
    }

    /**
     * Judges the outcome only from grantResults; requestCode and permissions are not read. It
     * returns true only when the array is non-empty and every entry is PERMISSION_GRANTED. It
     * returns false for an empty array and also for any denial.
     */
    public boolean onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            // If user interaction was interrupted, the permission request is cancelled and you
            // receive an empty array.
            if (showMessage != null) {
                showMessage.show("Permission request was canceled");
            }
        } else {
            boolean allOk = true;
            // Stops at the first non-granted entry, since a single denial makes the whole group
            // fail.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allOk = false;
                    break;
                }
            }

            if (allOk) {
                if (showMessage != null) {
                    showMessage.show("Requested permissions were granted");
                }

                return true;
            } else {
                if (showMessage != null) {
                    showMessage.show("Requested permissions were denied");
                }
            }
        }

        return false;
    }

    /**
     * Stops checking at the first missing permission, but then requests the whole group, including
     * the ones already granted. For an empty array, allGranted stays true and no request is made.
     */
    public boolean checkAndRequestPermissionGroup(String[] permissions, int requestCode) {
        boolean allGranted = true;

        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                allGranted = false;
                break;
            }
        }

        if (!allGranted) {
            requestPermissionGroup(permissions, requestCode);
        }

        return allGranted;
    }

    private boolean checkPermission(String permission) {
        // Checks against the Activity itself, unlike the static checks, which pass an explicit pid
        // and uid.
        return parentActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionGroup(String[] permissions, int requestCode) {
        // The group is requested whenever it is not empty.
        if (permissions.length > 0) {
            // Only the first permission's rationale is checked. When it is true, a message is
            // shown before the group is requested.
            boolean permissionRationale = parentActivity.shouldShowRequestPermissionRationale(permissions[0]);

            // Without a ShowMessage the rationale is ignored, and the request still goes ahead.
            if (permissionRationale && showMessage != null) {
                showMessage.show("Permissions are needed to use this feature");
            }
            // Asynchronous; the Activity later receives the results, and the caller is expected to
            // forward them to onRequestPermissionsResult.
            parentActivity.requestPermissions(permissions, requestCode);
        }
    }
}
