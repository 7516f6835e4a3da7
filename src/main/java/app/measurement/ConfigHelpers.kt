/*
 * Reads measurement configuration flags, builds camera surface configurations, decodes base64
 * image data URLs, maps file-type names to MIME patterns, continues tasks and forwards download
 * status updates, with the integer kind deciding what an instance does. The companion holds one
 * preset instance per kind. getFlag switches on that kind, and then is the task continuation.
 * selectSurfaceConfig resolves a type and a size and passes both to createSurfaceConfig, which the
 * other surface builder also uses.
 */
package app.measurement

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Base64
import android.util.Size

import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig.ConfigSize
import androidx.camera.core.impl.SurfaceConfig.ConfigSource
import androidx.camera.core.impl.SurfaceConfig.ConfigType
import androidx.camera.core.impl.Y0_2
import androidx.camera.core.impl.p_2

import com.bbflight.background_downloader.E0_2
import com.bbflight.background_downloader.G0_2
import com.bbflight.background_downloader.TaskStatus
import com.bbflight.background_downloader.U0_2
import com.google.android.gms.internal.measurement.J2_2
import com.google.android.gms.internal.measurement.K2_2
import com.google.android.gms.internal.measurement.L1_2
import com.google.android.gms.internal.measurement.L2
import com.google.android.gms.internal.measurement.N1_2
import com.google.android.gms.internal.measurement.S2_2
import com.google.android.gms.internal.measurement.T2_2
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.k2_2
import com.google.android.gms.internal.measurement.l2_2
import com.google.android.gms.internal.measurement.m2_2
import com.google.android.gms.internal.mlkit_vision_common.q3_2

import java.io.ByteArrayInputStream

import callbacks.Callback
import camera.DefaultResolutions
import messaging.MessagingRpc
import tasks.Task
import tasks.TaskContinuation

/**
 * kind is fixed at construction and read only by getFlag. Values without their own branch, such as
 * 5 and 15, reach the final branch.
 */
class ConfigHelpers(@JvmField val kind: Int) :
    FlagSupplier,
    Callback,
    TaskContinuation,
    com.google.crypto.tink.shaded.protobuf.C_2 {
    companion object {
        /**
         * The presets cover kinds 0, 1, 2, 3, 4, 5 and 15. UPLOAD_FLAG_KIND (5) and
         * DEFAULT_FLAG_KIND (15) both reach getFlag's else branch, so they return the same flag.
         */
        @JvmField
        val RETRY_DELAY_KIND = ConfigHelpers(0)

        @JvmField
        val NOTIFY_DELAY_KIND = ConfigHelpers(1)

        @JvmField
        val BOOLEAN_FLAG_KIND = ConfigHelpers(2)

        @JvmField
        val ATTRIBUTION_FLAG_KIND = ConfigHelpers(3)

        @JvmField
        val MAX_EVENTS_KIND = ConfigHelpers(4)

        @JvmField
        val UPLOAD_FLAG_KIND = ConfigHelpers(5)

        @JvmField
        val DEFAULT_FLAG_KIND = ConfigHelpers(15)

        @JvmStatic
        fun createSurfaceConfig(configType: ConfigType, configSize: ConfigSize, streamUseCase: StreamUseCase): Y0_2 = Y0_2(configType, configSize, streamUseCase)

        /**
         * Same as createSurfaceConfig, except that the stream use case is always the constant
         * Y0_2.e.
         */
        @JvmStatic
        fun createDefaultSurfaceConfig(configType: ConfigType, configSize: ConfigSize): Y0_2 = createSurfaceConfig(configType, configSize, Y0_2.e)

        @JvmStatic
        fun decodeImageDataUrl(dataUrl: String): ByteArrayInputStream =
            if (!dataUrl.startsWith("data:image")) {
                throw IllegalArgumentException("Not a valid image data URL.")
            } else {
                val commaIndex = dataUrl.indexOf(',')
                if (commaIndex == -1) {
                    throw IllegalArgumentException("Missing comma in data URL.")
                } else if (!dataUrl.substring(0, commaIndex).endsWith(";base64")) {
                    throw IllegalArgumentException("Not a base64 image data URL.")
                } else {
                    val decoded = Base64.decode(dataUrl.substring(commaIndex + 1), Base64.DEFAULT)
                    ByteArrayInputStream(decoded)
                }
            }

        @JvmStatic
        suspend fun runTaskSuspending(
            task: E0_2,
            status: TaskStatus,
            snapshot: SharedPreferences,
            group: G0_2? = null,
            context: Context
        ) {
            // Passes null for three parameters of U0_2.f, so callers can supply only the task,
            // status, preferences, optional group and context.
            U0_2.f(task, status, snapshot, group, null, null, null, context)
        }

        /**
         * "media" yields two comma-joined patterns, "dir" is returned as-is rather than as a MIME
         * type, "custom" and "any" share the wildcard, and any other input gives null.
         */
        @JvmStatic
        fun toMimeType(fileType: String): String? = when (fileType) {
            "image" -> "image/*"
            "video" -> "video/*"
            "audio" -> "audio/*"
            "media" -> "image/*,video/*"
            "dir" -> "dir"
            "custom" -> "*/*"
            "any" -> "*/*"
            else -> null
        }

        @JvmStatic
        fun selectSurfaceConfig(
            targetFormat: Int,
            targetSize: Size,
            dynamicRange: p_2,
            targetFrameRate: Int,
            configSource: ConfigSource,
            streamUseCase: StreamUseCase
        ): Y0_2 {
            val mapping = dynamicRange.f
            // A format with no entry in Y0_2.h falls back to PRIV rather than failing.
            var configType = Y0_2.h[targetFormat] as ConfigType?
            if (configType == null) {
                configType = ConfigType.PRIV
            }

            val defaultSize = DefaultResolutions.DEFAULT_SIZE
            val requestedArea = targetSize.width * targetSize.height

            val configSize: ConfigSize = when {
                // For frame rate 1, only the format's sizes from dynamicRange.b and then
                // dynamicRange.d are consulted. A target that fits neither is NOT_SUPPORT, and a
                // missing entry makes the cast throw.
                targetFrameRate == 1 -> {
                    val appropriateSizes = dynamicRange.b.get(targetFormat) as Size
                    when {
                        requestedArea <= DefaultResolutions.area(appropriateSizes) -> ConfigSize.S720P_16_9
                        requestedArea <= DefaultResolutions.area(dynamicRange.d.get(targetFormat) as Size) -> ConfigSize.S1440P_4_3
                        else -> ConfigSize.NOT_SUPPORT
                    }
                }

                // Matching here is by exact width and height, not area, so 1920x1080 never matches
                // a 1080x1920 entry. The first ConfigSize whose b() equals the target wins, and
                // MAXIMUM is used only when nothing matched and the target equals the format's
                // entry in dynamicRange.f.
                configSource == ConfigSource.FEATURE_COMBINATION_TABLE -> {
                    var matchedSize = ConfigSize.NOT_SUPPORT
                    val matchingQuality = mapping.get(targetFormat) as Size?

                    for (size in Y0_2.f) {
                        if (targetSize == size.b()) {
                            matchedSize = size
                            break
                        }
                    }

                    if (matchedSize == ConfigSize.NOT_SUPPORT && targetSize == matchingQuality) {
                        matchedSize = ConfigSize.MAXIMUM
                    }

                    matchedSize
                }

                else -> when {
                    // Thresholds are tried in ascending order and the first that holds wins. For
                    // example, a 1280x720 target (921,600 pixels) checked against 640x480
                    // (307,200) skips VGA, and it becomes PREVIEW if dynamicRange.c is 1920x1080
                    // (2,073,600).
                    requestedArea <= DefaultResolutions.area(dynamicRange.a) -> ConfigSize.VGA
                    requestedArea <= dynamicRange.c.width * dynamicRange.c.height -> ConfigSize.PREVIEW
                    requestedArea <= dynamicRange.e.width * dynamicRange.e.height -> ConfigSize.RECORD
                    else -> {
                        val matchingSize = mapping.get(targetFormat) as Size?
                        val maxCapSize = dynamicRange.i.get(targetFormat) as Size?
                        when {
                            (matchingSize == null || requestedArea <= matchingSize.width * matchingSize.height) && targetFrameRate != 2 -> ConfigSize.MAXIMUM
                            maxCapSize != null && requestedArea <= maxCapSize.width * maxCapSize.height -> ConfigSize.ULTRA_MAXIMUM
                            else -> ConfigSize.NOT_SUPPORT
                        }
                    }
                }
            }

            return createSurfaceConfig(configType, configSize, streamUseCase)
        }
    }

    override fun then(obj: Any?): Task {
        // A null input is accepted and takes the else branch, returning q3_2.e(null); a non-Bundle
        // input throws ClassCastException.
        val bundle = obj as Bundle?
        val c = MessagingRpc.code
        // A bundle carrying the "google.messenger" key is not passed on. The result is built from
        // null instead, the same as for a null bundle.
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            q3_2.e(null)
        } else {
            q3_2.e(bundle)
        }
    }

    override fun getFlag(): Any? = when (kind) {
        // Long flags are narrowed with toInt, so a stored value outside the Int range would wrap.
        // The literal passed with each name (16, 3000, 100000) is the default handed to the flag
        // lookup.
        0 -> {
            val flags = FlagRegistry.flags
            L1_2.b.get() as N1_2
            (N1_2.a.C(59, "measurement.rb.attribution.max_retry_delay_seconds", 16L).get() as Long).toInt()
        }

        1 -> {
            val flags = FlagRegistry.flags
            L1_2.b.get() as N1_2
            (N1_2.a.C(29, "measurement.rb.attribution.notify_app_delay_millis", 3000L).get() as Long).toInt()
        }

        2 -> {
            val flags = FlagRegistry.flags
            k2_2.b.a.get() as l2_2 as m2_2
            m2_2.a.get() as Boolean
        }

        3 -> {
            val flags = FlagRegistry.flags
            S2_2.b.a.get() as T2_2 as U2
            U2.a.get() as Boolean
        }

        4 -> {
            val flags = FlagRegistry.flags
            L1_2.b.get() as N1_2
            (N1_2.a.C(76, "measurement.upload.max_events_per_day", 100000L).get() as Long).toInt()
        }

        else -> {
            // Kinds 5, 15 and any other unlisted value all read this same boolean flag.
            J2_2.b.a.get() as K2_2 as L2
            L2.a.get() as Boolean
        }
    }
}
