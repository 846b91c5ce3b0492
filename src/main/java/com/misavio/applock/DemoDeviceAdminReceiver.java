package com.misavio.applock;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that Settings' uninstall protection adds: while it is active, the app can't be
 * uninstalled.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {
}
