/*
 * Controls the system's screen rotation through Settings.System: ACCELEROMETER_ROTATION is the
 * auto-rotate switch (1 on, 0 off), and USER_ROTATION is the rotation used while it is off.
 * Writing needs the WRITE_SETTINGS grant; without it the platform throws SecurityException, which
 * reaches the caller. getOrientation reads the default display's current rotation.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.Context
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.view.Display

object AutoOrientationUtility {
    fun disableAutoRotation(context: Context) {
        Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
    }

    fun enableAutoRotation(context: Context) {
        Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
    }

    /**
     * Sets the rotation used while auto-rotate is off, leaving the switch as it is.
     */
    fun allowOrientation(context: Context, type: OrientationType) {
        Settings.System.putInt(context.contentResolver, Settings.System.USER_ROTATION, type.index)
    }

    /**
     * Turns auto-rotate off and holds the screen at the given orientation.
     */
    fun setLockedOrientation(context: Context, type: OrientationType) {
        disableAutoRotation(context)
        allowOrientation(context, type)
    }

    fun getOrientation(context: Context): OrientationType {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return OrientationType.entries[displayManager.getDisplay(Display.DEFAULT_DISPLAY).rotation]
    }
}
