package com.IxbeRen;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器 (force-lock), activated from IxbeRen.
 */
public class LockScreenAdmin extends DeviceAdminReceiver {
}
