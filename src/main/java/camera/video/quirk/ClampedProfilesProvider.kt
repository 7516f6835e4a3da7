/*
 * Wraps another provider of the same interface and lets a table of replacement entries, built once
 * during construction, take precedence over it for chosen quality keys. The table is only built
 * when the quirk list holds an ExtraSupportedQualityQuirk. On the matching device, an entry is
 * derived from the delegate's quality 1 entry with its resolution swapped for
 * Resolutions.TARGET_RESOLUTION and its bitrate rescaled and clamped. Both interface methods go
 * through findProfile, which checks the table first and otherwise asks the delegate.
 */
package camera.video.quirk

import android.os.Build
import android.util.Range
import android.util.Size
import androidx.camera.core.impl.C_2
import androidx.camera.core.impl.K0
import androidx.camera.core.impl.b0
import androidx.camera.core.impl.d0_2
import androidx.camera.core.impl.e0_2
import androidx.camera.core.impl.f0_2
import androidx.camera.core.impl.j_2
import androidx.camera.video.internal.compat.quirk.ExtraSupportedQualityQuirk
import app.pool.Preconditions
import bitrate.BitrateCalculator
import encoder.VideoCapabilitiesLookup
import java.util.Collections
import resolution.Resolutions
import y7.w_2

class ClampedProfilesProvider(
    val delegate: b0,
    quirks: K0,
    cameraInfo: C_2,
    videoCapabilitiesLookup: VideoCapabilitiesLookup
) : b0 {

    /**
     * Stays null when no quirk is present or the device conditions fail; an empty map from other
     * devices behaves the same, since every lookup then falls through to the delegate.
     */
    var clampedProfiles: HashMap<Int, f0_2>? = null

    init {
        val quirkList = quirks.c(ExtraSupportedQualityQuirk::class.java)
        if (quirkList.isNotEmpty()) {
            // More than one quirk instance fails this check and aborts construction.
            Preconditions.checkArgument(null, quirkList.size == 1)
            var extraProfiles: Map<Int, f0_2>? = null
            // Only this device gets extra profiles; every other device gets an empty set
            if ("motorola".equals(Build.BRAND, ignoreCase = true) && "moto c".equals(Build.MODEL, ignoreCase = true)) {
                // Requires cameraInfo.e() to equal "1" and delegate.a(4) to be false; otherwise
                // extraProfiles stays null and no table is built.
                if ("1" == cameraInfo.e() && !delegate.a(4)) {
                    val profiles = delegate.b(1)
                    val videoProfiles = profiles?.b()
                    val videoProfile: e0_2? = if (videoProfiles != null) w_2.x(videoProfiles) else null
                    // If the delegate has no quality 1 entry or no video profile is obtained,
                    // nothing is added.
                    if (profiles != null && videoProfile != null) {
                        val capabilities = VideoCapabilitiesLookup.find(videoProfile.h())
                        val bitrateRange: Range<Int> = if (capabilities != null) {
                            capabilities.bitrateRange()
                        } else {
                            // With no capabilities found, this full range makes the clamp below
                            // leave the scaled bitrate unchanged.
                            Range.create(0, Int.MAX_VALUE)
                        }
                        val newResolution: Size = Resolutions.TARGET_RESOLUTION
                        // Scale the bitrate to the new resolution and keep it inside the encoder's range
                        val bitrate: Int = bitrateRange.clamp(
                            BitrateCalculator.scaleBitrate(
                                videoProfile.b(), videoProfile.a(), videoProfile.a(),
                                videoProfile.e(), videoProfile.e(),
                                newResolution.width, videoProfile.k(),
                                newResolution.height, videoProfile.g()
                            )
                        )
                        // Only the bitrate, width and height differ from the source video profile;
                        // all other values are copied across.
                        val videoProfileProxy = j_2(
                            videoProfile.d(), videoProfile.h(), bitrate, videoProfile.e(),
                            newResolution.width, newResolution.height, videoProfile.i(),
                            videoProfile.a(), videoProfile.c(), videoProfile.f()
                        )
                        val addedProfiles = d0_2.e(
                            profiles.a(), profiles.c(), profiles.d(),
                            Collections.singletonList(videoProfileProxy)
                        )
                        val profilesMap = HashMap<Int, f0_2>()
                        profilesMap[4] = addedProfiles
                        // Quality 1 is replaced too when the new resolution is larger than its own
                        val size = videoProfile.j()
                        // Compares pixel counts; for example, a new size of 1280x720 (921,600
                        // pixels) against an existing 640x480 (307,200) also replaces quality 1.
                        if (newResolution.width * newResolution.height > size.width * size.height) {
                            profilesMap[1] = addedProfiles
                        }
                        extraProfiles = profilesMap
                    }
                }
            } else {
                extraProfiles = Collections.emptyMap()
            }
            if (extraProfiles != null) {
                // Copies into a HashMap so the table does not depend on the map built above.
                clampedProfiles = HashMap(extraProfiles)
            }
        }
    }

    override fun a(quality: Int): Boolean {
        return findProfile(quality) != null
    }

    override fun b(quality: Int): f0_2? {
        return findProfile(quality)
    }

    fun findProfile(quality: Int): f0_2? {
        val clamped = clampedProfiles
        // containsKey is checked so only keys placed in the table override the delegate.
        if (clamped != null && clamped.containsKey(quality)) {
            return clamped[quality]
        }
        return delegate.b(quality)
    }
}
