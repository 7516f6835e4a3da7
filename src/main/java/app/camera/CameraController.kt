/*
 * Owns one camera session for a Flutter plugin. It binds analysis, still-capture and video use
 * cases to the activity's lifecycle, works out the rotation the preview consumer must apply, and
 * reports texture size and zoom bounds to a preview sink. startCamera binds with video and binds
 * again without it if that throws IllegalArgumentException. bindCamera needs cameraBinding set and
 * the activity to be a LifecycleOwner, and it stores the camera that updateTextureSize and
 * setZoomRatio read. release tears everything down once and bumps sessionGeneration, so callbacks
 * built after it get a different generation from earlier ones.
 */
package app.camera

import android.app.Activity
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.util.Size
import android.view.Display
import android.view.Surface
import androidx.camera.camera2.adapter.U_2
import androidx.camera.core.impl.C0
import androidx.camera.core.impl.k0_2
import androidx.camera.core.impl.n0_2
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.internal.mlkit_vision_common.D_2
import io.flutter.view.TextureRegistry
import java.io.File
import java.util.Collections
import java.util.concurrent.Executor

class CameraController(
    val activity: Activity,
    val textureRegistry: TextureRegistry
) {
    val mainExecutor: Executor = s0.e_2.b(activity)
    val sensorManager: SensorManager? =
        activity.getSystemService(SensorManager::class.java)
    /**
     * True only while orientationListener is registered with sensorManager; release() checks it so
     * it unregisters exactly once.
     */
    var sensorRegistered = false
    var previewProducer: TextureRegistry.SurfaceProducer? = null
    /**
     * One-shot consumer of preview info: updateTextureSize clears it after its first report, and
     * release() drops it.
     */
    var previewSink: K7.t_2? = null

    @Volatile
    var deviceOrientation = 0
    var exposureListenerEnabled = false
    var resultCallback: ResultCallback? = null
    var recordProducer: TextureRegistry.SurfaceProducer? = null

    var cameraBinding: W.h_2? = null
    var camera: W.b_2? = null

    var imageCapture: B.h0_2? = null
    var videoCapture: androidx.camera.video.l_2? = null
    var activeRecording: androidx.camera.video.k_2? = null
    var outputFile: File? = null
    /**
     * Incremented by release(); bindCamera passes the current value to CaptureCompletedCallback,
     * so callbacks made before a release hold an older number.
     */
    var sessionGeneration: Int = 0

    /**
     * Passed to the selector builder and matched against each lens's g() when reading sensor
     * orientation.
     */
    var cameraId: Int = 1
    var videoEnabled: Boolean = false
    var disposed = false
    /**
     * binding is true only while the provider bind call runs, even if it throws; pendingRebind is
     * cleared just before that call.
     */
    var binding = false
    var pendingRebind = false
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    /**
     * Quarter turns, 0 to 3, that the preview consumer is told to apply; computed in bindCamera.
     */
    var captureRotation = 0

    /**
     * Set from the surface producer's handlesCropAndRotation() and decides how captureRotation is
     * derived.
     */
    var rotationCorrection = true
    /**
     * Recognised values are sd, fhd and uhd; anything else, including hd, maps to 1280×720 and the
     * default video quality.
     */
    var resolutionPreset = "hd"
    var zoomLevel = 1.0
    var useFrontCamera = false
    val orientationListener = OrientationListener(this)

    /**
     * A second IllegalArgumentException from the image-only bind propagates. IllegalStateException
     * for a missing camera is not caught here, so no fallback is tried.
     */
    fun startCamera() {
        try {
            bindCamera(withImageCapture = true, withVideo = true)
            videoEnabled = true
        } catch (ignored: IllegalArgumentException) {
            bindCamera(withImageCapture = true, withVideo = false)
            videoEnabled = false
        }
    }

    fun bindCamera(withImageCapture: Boolean, withVideo: Boolean) {
        // error() throws IllegalStateException, so binding before cameraBinding is set, or from an
        // activity that is not a LifecycleOwner, fails at once.
        val holder = cameraBinding ?: error("相机未就绪")
        val provider = holder.a
        val lifecycleOwner = activity as? LifecycleOwner
            ?: error("当前页面不能绑定相机生命周期")
        val selectorBuilder = B.s_2()
        selectorBuilder.a(cameraId)
        val selector = B.t_2(selectorBuilder.a)

        D_2.c("CX:hasCamera")
        var hasCamera = false
        // A selector that matches no camera throws IllegalArgumentException. It becomes
        // IllegalStateException below so startCamera does not retry without video. endSection runs
        // in finally whether or not the check throws.
        try {
            selector.c(provider.e!!.a.c())
            hasCamera = true
        } catch (ignored: IllegalArgumentException) {
        } finally {
            Trace.endSection()
        }
        if (!hasCamera) {
            throw IllegalStateException("没有可用的摄像头")
        }

        // Activity.display exists from API 30; older versions use the window manager's default
        // display, and a null display counts as ROTATION_0.
        val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay
        }
        val rotation = display?.rotation ?: Surface.ROTATION_0
        val correction = rotationCorrection
        // True for the emulator hardware names ranchu and goldfish, or when T7.t_2.m matches the
        // fingerprint against "generic".
        val emulator = Build.HARDWARE == "ranchu" ||
                Build.HARDWARE == "goldfish" ||
                T7.t_2.m(Build.FINGERPRINT, "generic", false)
        // If no lens reports g() equal to cameraId, the orientation falls back to 0.
        val lensInfo =
            holder.b().firstOrNull { (it as B.q_2).g() == cameraId } as B.q_2?
        // Sensor orientation relative to the display, in quarter turns.
        val quarters = (lensInfo?.E(rotation) ?: 0).mod(360) / 90
        // mod keeps the angle non-negative before the division, so -90 becomes 270 and then 3
        // quarters. Without correction the quarters pass through unchanged. With correction an
        // emulator gets the opposite turn, 3 becoming (4 - 3) mod 4 = 1, and a real device gets 0.
        captureRotation = if (!correction) {
            quarters
        } else if (emulator) {
            (4 - quarters).mod(4)
        } else {
            0
        }

        val analysisBuilder = B.v0()
        val analysisConfig = analysisBuilder.a
        // The display rotation is written under two config keys, and on API 33+ one more key is
        // set to 0.
        analysisConfig.s(n0_2.W, rotation)
        analysisConfig.s(n0_2.a0, rotation)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            analysisConfig.s(n0_2.b0, 0)
        }
        if (exposureListenerEnabled) {
            analysisConfig.s(
                androidx.camera.camera2.impl.b_2.f,
                CaptureCompletedCallback(this, sessionGeneration)
            )
        }
        val analysis = analysisBuilder.e()
        analysis.J(mainExecutor, B.w_2(this, 8))

        val imageCaptureUseCase = if (withImageCapture) {
            val captureBuilder = B.c0_2()
            val captureConfig = captureBuilder.a
            captureConfig.s(k0_2.b, 1)
            captureConfig.s(k0_2.c, if (useFrontCamera) 1 else 2)
            captureConfig.s(n0_2.W, rotation)
            val resolutionBuilder = T.b_2()
            // Preset to capture size: sd is 640×480, fhd 1920×1080, uhd 3840×2160, and anything
            // else 1280×720.
            val size = when (resolutionPreset) {
                "sd" -> Size(640, 480)
                "fhd" -> Size(1920, 1080)
                "uhd" -> Size(3840, 2160)
                else -> Size(1280, 720)
            }
            resolutionBuilder.b = T.d_2(3, size)
            captureConfig.s(n0_2.g0, resolutionBuilder.a())
            captureBuilder.e()
        } else null

        val videoCaptureUseCase = if (withVideo) {
            val recorderBuilder = androidx.camera.video.g_2()
            val quality: X.f_2 = when (resolutionPreset) {
                "sd" -> X.r_2.a
                "fhd" -> X.r_2.c
                "uhd" -> X.r_2.d
                else -> X.r_2.b
            }
            val fallback = X.b_2(X.r_2.a, 3)
            val validQuality = X.r_2.h.contains(quality)
            G0.g_2.a("Invalid quality: $quality", validQuality)
            val qualitySelector = X.u_2(Collections.singletonList(quality), fallback)
            // All three fields of the current spec are copied before a is replaced with the
            // quality selector, so b and c carry over unchanged into the rebuilt spec.
            val specHolder = recorderBuilder.a
            val currentSpec = specHolder.b
            val specBuilder = androidx.camera.video.o_2.a_2()
            specBuilder.a = currentSpec.a
            specBuilder.b = currentSpec.b
            specBuilder.c = currentSpec.c
            specBuilder.a = qualitySelector
            specHolder.b = androidx.camera.video.o_2(specBuilder.a, specBuilder.b, specBuilder.c)
            val mediaSpec = androidx.camera.video.c_2(specHolder.b, specHolder.a, specHolder.c)
            val recorder = androidx.camera.video.j_2(
                mediaSpec,
                recorderBuilder.b,
                recorderBuilder.c,
                recorderBuilder.d,
                recorderBuilder.e,
                recorderBuilder.f
            )
            val videoCaptureBuilder = X.J_2(recorder)
            videoCaptureBuilder.a.s(n0_2.b0, 2)
            androidx.camera.video.l_2(Y.a_2(C0.b(videoCaptureBuilder.a))).also { capture ->
                if (capture.D(rotation)) {
                    capture.T()
                }
            }
        } else null

        // Analysis is always bound first; still capture and video join only when they were built.
        val useCases = buildList<androidx.camera.core.h_2> {
            add(analysis)
            if (imageCaptureUseCase != null) add(imageCaptureUseCase)
            if (videoCaptureUseCase != null) add(videoCaptureUseCase)
        }
        pendingRebind = false
        binding = true
        // camera is nulled before the new bind, so if holder.a throws it stays null and
        // setZoomRatio returns early; binding is reset in finally either way.
        try {
            provider.g()
            camera = null
            camera = holder.a(
                lifecycleOwner, selector, *useCases.toTypedArray()
            )
        } finally {
            binding = false
        }
        // These fields are set only after the bind returns, so a failed bind leaves their previous
        // values.
        imageCapture = imageCaptureUseCase
        videoCapture = videoCaptureUseCase
        // A non-default zoom is applied again through setZoomRatio, which stores the ratio it
        // computes from the new camera's bounds.
        val zoom = zoomLevel
        if (zoom != 1.0) setZoomRatio(zoom)
        // pendingRebind was cleared before binding, so it is true here only if it was set while
        // the bind ran; the texture info is then reported once, unless the exposure listener is
        // on.
        if (pendingRebind && !exposureListenerEnabled) {
            pendingRebind = false
            updateTextureSize()
        }
    }

    /**
     * Does nothing unless both a preview producer and a sink exist; the sink is cleared before
     * use, so each assigned sink gets at most one report.
     */
    fun updateTextureSize() {
        val producer = previewProducer ?: return
        val sink = previewSink ?: return
        previewSink = null
        val info = camera?.a()
        // Without a camera or zoom state, min is 1.0 and max equals min. A max below min is raised
        // to min, so min 1.0 with max 0.5 reports 1.0 and 1.0.
        val zoomState =
            if (info != null) (info as androidx.camera.core.impl.c_2).b.I() else null
        val zoomValue = zoomState?.value as U_2?
        val min = zoomValue?.b()?.toDouble() ?: 1.0
        val max = zoomValue?.a()?.toDouble() ?: min
        sink.k(
            producer.id(),
            videoWidth,
            videoHeight,
            captureRotation,
            min,
            if (max < min) min else max
        )
        // The record producer is removed from the field at once so release() cannot release it
        // again; its own release is posted 300 ms later on the main looper.
        val recordSurface = recordProducer
        recordProducer = null
        if (recordSurface != null) {
            Handler(Looper.getMainLooper()).postDelayed(
                { recordSurface.release() }, 300L
            )
        }
    }

    fun release() {
        // Only the first call does any work, because disposed is set here and never reset in this
        // class.
        if (disposed) return
        disposed = true
        if (sensorRegistered) {
            sensorManager?.unregisterListener(orientationListener)
            sensorRegistered = false
        }
        previewSink = null
        resultCallback = null
        activeRecording?.close()
        activeRecording = null
        val holder = cameraBinding
        if (holder != null) {
            // Unbinding goes through the holder's provider, the same g() call bindCamera makes
            // before each bind.
            holder.a.g()
        }
        cameraBinding = null
        camera = null
        sessionGeneration++
        exposureListenerEnabled = false
        recordProducer?.release()
        recordProducer = null
        previewProducer?.release()
        previewProducer = null
        imageCapture = null
        videoCapture = null
    }

    /**
     * Without a camera the request is dropped and the stored zoomLevel is returned. Otherwise the
     * bounds are read as in updateTextureSize and Q7.e_2.b derives the ratio from the request and
     * those bounds. That ratio is applied through the camera's control and becomes zoomLevel.
     */
    fun setZoomRatio(zoom: Double): Double {
        val cam = camera ?: return zoomLevel
        val zoomValue =
            (cam.a() as androidx.camera.core.impl.c_2).b.I().value as U_2?
        val min = zoomValue?.b() ?: 1f
        val max = zoomValue?.a() ?: min
        val ratio =
            Q7.e_2.b(zoom.toFloat(), min, if (max < min) min else max)
        (cam.c() as U.i).e(ratio)
        zoomLevel = ratio.toDouble()
        return zoomLevel
    }
}
