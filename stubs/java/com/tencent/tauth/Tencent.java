package com.tencent.tauth;

/** Stand-in for the QQ SDK (not served); the app only passes on the user's consent. */
public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
