/*
 * Starts the player service with a Messenger in its intent and checks that volume-key adjustments
 * of its media session reach that Messenger. It also checks that a sticky restart without an
 * intent still asks to be kept running.
 */
package com.prireren.camerawesome.buttons

import android.app.Service
import android.content.Intent
import android.media.VolumeProvider
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    @Test
    fun volumeKeysReachTheMessengerAsDownThenUp() {
        val received = mutableListOf<Int>()
        val messenger = Messenger(Handler(Looper.getMainLooper()) { received.add(it.arg1); true })
        val intent = Intent().putExtra("BROADCAST_VOLUME_BUTTONS", messenger)
        val service = Robolectric.buildService(PlayerService::class.java, intent).create().startCommand(0, 1).get()

        // The volume provider is read by reflection from a private field of the session, then
        // driven as if the volume keys were pressed.
        val provider = ReflectionHelpers.getField<VolumeProvider>(service.mediaSession.mediaSession, "mVolumeProvider")
        provider.onAdjustVolume(-1)
        provider.onAdjustVolume(0)
        provider.onAdjustVolume(1)
        shadowOf(Looper.getMainLooper()).idle()

        // Down (-1) sends 0, up (1) sends 1, and a zero adjustment sends nothing.
        assertEquals(listOf(0, 1), received)
    }

    @Test
    fun aStickyRestartWithNoIntentKeepsTheServiceRunning() {
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        // A null intent with the retry flag is what a sticky restart delivers.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2))
    }
}
