/*
 * Hosts the Flutter engine and connects Dart to Android through one map method channel, one
 * general method channel that dispatches on call.method, and two event channels. The lifecycle
 * event channel is backed by eventSinkHolder, which onResume, onPause and onDestroy use to push
 * plain state strings. Calls that cannot answer at once park their MethodChannel.Result in
 * pendingResult. The settings jump answers it in onResume, and biometric authentication answers it
 * through finishAuth from the listener callbacks. The "screenAutoLock" branch pairs a proximity
 * sensor listener with a wake lock, and both are torn down together by releaseScreenLock or
 * releaseSleepScreen.
 */
package com.elroro.viper

import alive.AliveFlagSetter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.DocumentsContract
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import auth.BiometricAuthenticator
import auth.BiometricListener
import biometric.BiometricHelper
import biometric.DeviceUtil
import events.EventSinkHolder
import events.EventStreamHandler
import events.SensorEventListener
import im.ImHelper
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import plugins.PluginRegistrant
import startup.AppInitializer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale

/**
 * Implements CameraXConfig.Provider so CameraX takes its setup from getCameraXConfig, and both
 * biometric listener interfaces so authentication outcomes arrive as callbacks on this activity.
 */
class MainActivity : FlutterFragmentActivity(), CameraXConfig.Provider, BiometricListener, BiometricHelper.BiometricCallback {
    /**
     * The wake lock and sensorManager are set and cleared together: "screenAutoLock" fills both,
     * and either release helper nulls both.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var sensorManager: SensorManager? = null
    private val channelName = "channel/flutter.dev/android"
    private val eventChannelName = "eventChannel/flutter.dev"
    private val lifeCycleChannelName = "eventChannel/app_life_cycle_state"
    private val mapChannelName = "channel/map"
    private val mSensorListener = SensorEventListener()
    private var eventSinkHolder: EventSinkHolder = EventSinkHolder()
    private var biometricAuthenticator: BiometricAuthenticator? = null
    /**
     * Holds the one Dart reply still owed. It is written by both "jumpSetting" and "authenticate",
     * and every consumer sets it back to null after answering, so a stored reply is sent at most
     * once.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Set only by "jumpSetting" and cleared in onResume, so only the first resume after the jump
     * answers pendingResult.
     */
    private var jumpedToSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize(this.application)
    }
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(PluginRegistrant())
        super.configureFlutterEngine(flutterEngine)

        // Answers only "getMapApiKey", with a fixed string; every other method name gets
        // notImplemented.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, mapChannelName).setMethodCallHandler { call, result ->
            if (call.method == "getMapApiKey") {
                result.success("ggmapapikey")
            }else{
                result.notImplemented()
            }
        }

        // Each branch answers through methodResult, except "jumpSetting" and "authenticate", which
        // store it in pendingResult and answer later.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler { call, methodResult ->
            when (call.method) {
                "keepAlive" -> {
                    ImHelper.keepAlive(this, FlutterFragmentActivity.FRAGMENT_CONTAINER_ID)
                    // keepAlive and startEstablish both write false and stopAliveService writes
                    // true, so the flag holds whichever of these ran last.
                    AliveFlagSetter.setAliveFlag(this, false)
                    methodResult.success("")
                }
                "stopAliveService" -> {
                    ImHelper.stopAliveService(this)
                    AliveFlagSetter.setAliveFlag(this, true)
                    methodResult.success("")
                }
                "startEstablish" -> {
                    ImHelper.startEstablish(this, call.arguments)
                    AliveFlagSetter.setAliveFlag(this, false)
                    methodResult.success("")
                }
                "jumpSetting" -> {
                    // No reply is sent here; onResume answers with an empty string once the user
                    // comes back from system settings.
                    pendingResult = methodResult
                    jumpedToSettings = true
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                }
                "getLocalLanguage" -> {
                    // If Locale.getDefault throws, the first locale of the resource configuration
                    // is used instead.
                    val locale = try {
                        Locale.getDefault()
                    } catch (e: Exception) {
                        resources.configuration.locales[0]
                    }

                    // Locale.ENGLISH, UK and US answer 1 directly; every other locale goes through
                    // getLocaleCode. For example, zh-CN gives 0, zh-Hant-TW gives 2, en-AU gives 1
                    // through the "en" check, and fr-FR falls through to 1.
                    val localeCode = if (locale.country == "CN") {
                        getLocaleCode(locale)
                    } else if (Locale.ENGLISH != locale && Locale.UK != locale && Locale.US != locale) {
                        if (locale.country == "TW") {
                            getLocaleCode(locale)
                        } else {
                            getLocaleCode(locale)
                        }
                    } else {
                        1
                    }
                    methodResult.success(localeCode)
                }
                "getBrandOfPhone" -> {
                    methodResult.success(ImHelper.getBrandOfPhone())
                }
                "getNotificationChannelSoundUrl" -> {
                    // The argument is cast with as, so a non-String argument throws
                    // ClassCastException inside the handler.
                    methodResult.success(ImHelper.getNotificationChannelSoundUrl(this, call.arguments as String))
                }
                "notifyP2pStateChanged" -> {
                    ImHelper.notifyP2pStateChanged(this, call.arguments as Boolean)
                    methodResult.success("")
                }
                "handleSettingsByType" -> {
                    // as? passes null instead of throwing when the argument is not a String.
                    ImHelper.handleSettingsByType(this, call.arguments as? String)
                    methodResult.success("")
                }
                "isProductForMainland" -> {
                    methodResult.success(true)
                }
                "saveFile2Downloads" -> {
                    val dataFilePath = call.arguments
                    if (dataFilePath is String && dataFilePath.isNotEmpty()) {
                        var resultFilePath = ""
                        try {
                            // Name and suffix are split at the last '/' and the last '.'. For
                            // example, "/a/b/report.pdf" gives oldName "report" and suffix ".pdf".
                            // A path with no '.' makes substring throw, and the catch below
                            // answers "".
                            val oldName = dataFilePath.substring(dataFilePath.lastIndexOf('/') + 1, dataFilePath.lastIndexOf('.'))
                            val suffix = dataFilePath.substring(dataFilePath.lastIndexOf('.'), dataFilePath.length)
                            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            // The files go into an "iCom" subfolder of the public Downloads
                            // directory; mkdir creates only that last level.
                            val downloadPath = File(downloadsDir.path + "/iCom/")
                            if (!downloadPath.exists()) {
                                downloadPath.mkdir()
                            }
                            val listFiles = downloadPath.listFiles()

                            // Every existing entry whose path contains oldName is counted. With
                            // "report.pdf" and "report(1).pdf" present, the size is 2 and the copy
                            // is named "report(2).pdf". Matching is by substring, so
                            // "myreport.txt" also counts.
                            val filterFile =  listFiles?.filter {
                                it.path.contains(oldName)
                            }
                            var targetFilePath = if (!filterFile.isNullOrEmpty()) {
                                downloadPath.path + "/" + oldName + "(" + filterFile.size + ")" + suffix
                            }else{
                                downloadPath.path + "/" + oldName + suffix
                            }
                            // A name already taken, such as "report(1).pdf" when it is the only
                            // copy, moves on to the next number instead of overwriting it.
                            var copyNumber = filterFile?.size ?: 0
                            while (File(targetFilePath).exists()) {
                                copyNumber++
                                targetFilePath = downloadPath.path + "/" + oldName + "(" + copyNumber + ")" + suffix
                            }
                            resultFilePath = targetFilePath
                            // The copy uses 1024-byte chunks, and each chunk is flushed after it
                            // is written. use closes both streams, also when a step throws.
                            FileOutputStream(File(targetFilePath)).use { fop ->// 创建FileOutputStream对象
                            FileInputStream(File(dataFilePath)).use { fip ->
                            var temp = 0
                            val data = ByteArray(1024)
                            temp = fip.read(data)
                            while (temp!=-1) {
                                fop.write(data, 0, temp)
                                fop.flush()
                                temp = fip.read(data)
                            }
                            // The media scanner broadcast makes the new file visible to other apps
                            // that browse media.
                            this@MainActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(targetFilePath))))
                            }
                            }
                            methodResult.success(targetFilePath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            methodResult.success("")
                        } catch (e: Throwable) {
                            methodResult.success(resultFilePath)
                            throw e
                        }
                    }else{
                        methodResult.success("")
                    }
                }
                "authenticate" -> {
                    // A non-null biometricAuthenticator marks an authentication in progress. A
                    // second caller is answered at once with ml.l_2.f(false, 1), and the stored
                    // pendingResult is left untouched.
                    if (biometricAuthenticator == null) {

                        // The arguments are a positional list of six items, read in the order
                        // below; a shorter list or a wrong element type throws.
                        val arguments = call.arguments as List<*>
                        pendingResult = methodResult

                        val useErrorDialogs = arguments[0] as Boolean
                        val localizedReason = arguments[1] as String
                        val fingerprintHint = arguments[2] as String
                        val fingerprintNotRecognized = arguments[3] as String
                        val cancelButton = arguments[4] as String
                        val authenticationRequired = arguments[5] as Boolean

                        biometricAuthenticator = BiometricHelper.createAuthenticator(
                            context = this,
                            useErrorDialogs = useErrorDialogs,
                            listener = this,
                            localizedReason = localizedReason,
                            fingerprintHint = fingerprintHint,
                            fingerprintNotRecognized = fingerprintNotRecognized,
                            cancelButton = cancelButton,
                            authenticationRequiredMessage = authenticationRequired,
                            biometricCallback = this
                        )

                        // When createAuthenticator returns null, finishAuth answers the
                        // just-stored pendingResult with code -1 and clears the state.
                        if (biometricAuthenticator == null) {
                            finishAuth(false, -1)
                        }
                    } else {
                        methodResult.success(ml.l_2.f(false, 1)) // 已有调用在进行中
                    }
                }
                "closeBiometrics" -> {
                    // Cancels any running authentication and answers its pending caller with code
                    // 3, then replies true to this call. Because finishAuth clears pendingResult,
                    // a callback arriving afterwards has no reply left to send.
                    biometricAuthenticator?.cancel()
                    finishAuth(false, 3)
                    methodResult.success(true)
                }
                "getAvailableBiometrics" -> {
                    methodResult.success(BiometricHelper.availableBiometrics(this))
                }
                "getDeviceId" -> {
                    methodResult.success(DeviceUtil.deviceId(this))
                }
                "getExistsFilePath" -> {
                    val dataFilePath = call.arguments
                    if (dataFilePath is String && dataFilePath.isNotEmpty()) {
                        val resultFilePath = ""
                        try {
                            val oldName = dataFilePath.substring(dataFilePath.lastIndexOf('/') + 1, dataFilePath.lastIndexOf('.'))
                            val suffix = dataFilePath.substring(dataFilePath.lastIndexOf('.'), dataFilePath.length)
                            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            val downloadPath = File(downloadsDir.path + "/iCom/")
                            if (downloadPath.exists()){
                                val listFiles = downloadPath.listFiles()
                                val filterFile =  listFiles?.filter {
                                    it.path.contains(oldName)
                                }
                                // targetFilePath is the plain name, and filePath is the numbered
                                // name when matches exist, or "" when none do. For example, with
                                // only "report.pdf" present, filePath is "report(1).pdf", which
                                // does not exist, so the existing targetFilePath is answered. With
                                // no matches, neither path exists and "" is answered.
                                val targetFilePath = downloadPath.path + "/" + oldName + suffix
                                val filePath = if (!filterFile.isNullOrEmpty()) {
                                    downloadPath.path + "/" + oldName + "(" + filterFile.size + ")" + suffix
                                }else{
                                    ""
                                }
                                if (!File(filePath).exists() && !File(targetFilePath).exists()){
                                    methodResult.success(filePath)
                                }else{
                                    methodResult.success(targetFilePath)
                                }
                            }else{
                                // A missing iCom folder answers "".
                                methodResult.success(resultFilePath)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            methodResult.success("")
                        }
                    }else{
                        methodResult.success("")
                    }
                }
                "openFolderByFilePath" -> {
                    val fileName = call.arguments
                    if (fileName is String && fileName.isNotEmpty()) {
                        try {
                            val file = File(fileName)
                            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            // The grandparent directory, relative to the shared storage volume.
                            // For example, "/storage/emulated/0/Download/iCom/a.pdf" gives
                            // "Download". A path with fewer than two ancestors throws, and the
                            // error is the reply.
                            val folderName = file.parentFile?.parentFile?.relativeTo(Environment.getExternalStorageDirectory())?.path
                                ?: throw Exception("downloadName is null")
                            // The built document URI is passed as EXTRA_INITIAL_URI, so the
                            // document picker opens near the iCom folder.
                            val selectUri: Uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + folderName + "%2fiCom%2f")
                            intent.setType("*/*")
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, selectUri)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(intent)
                            Log.d("iCom:openFolderByFilePath", "uri: ${selectUri.path}  $selectUri ")
                            methodResult.success(null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            methodResult.error("error", e.message, null)
                        }
                    }else{
                        methodResult.error("error", "file path is null or Empty", null)
                    }
                }
                "convertToJpg" -> {
                    // Requires the "filePath" key to be present and its value to be non-empty;
                    // otherwise the call answers with an illegalArgument error.
                    val hasFilePath = call.hasArgument("filePath")
                    if (hasFilePath && !call.argument<CharSequence>("filePath").isNullOrEmpty()) {
                        // The Handler is bound to the main looper before the worker thread starts,
                        // so the result is delivered back on the main thread as Flutter's Result
                        // expects.
                        val handler = Handler(Looper.getMainLooper())
                        Thread {
                            var outputFile = call.argument<String>("targetPath")
                            if (outputFile.isNullOrEmpty()) {
                                // Without a target path, the output goes to the cache directory,
                                // named after the current time in milliseconds.
                                outputFile = "${applicationContext?.cacheDir}/${System.currentTimeMillis()}.jpg"
                            }
                            val rs = convertToJpg(call.argument<String>("filePath")!!, outputFile)
                            handler.post {
                                if (rs != null) {
                                    methodResult.success(rs)
                                } else {
                                    methodResult.error("error", "output path is null", null)
                                }
                            }
                        }.start()
                    }else{
                        methodResult.error("illegalArgument", "filePath is null or Empty", null)
                    }
                }
                "getPlatformBrightness" ->{
                    val platformBrightness: String

                    // API 30 and above read isNightModeActive; older versions mask uiMode with
                    // UI_MODE_NIGHT_MASK.
                    platformBrightness = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (resources.configuration.isNightModeActive) {
                            "dark"
                        } else {
                            "light"
                        }
                    } else {
                        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                            "dark"
                        } else {
                            "light"
                        }
                    }
                    methodResult.success(platformBrightness)
                }
                "showSecure" -> {
                    // Only the exact String "1" clears FLAG_SECURE. Any other value, including
                    // null or the number 1, sets it, which blocks screenshots of this window.
                    if (call.arguments == "1") {
                        this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    methodResult.success(true)
                }
                "screenAutoLock" -> {
                    // A null argument throws through !!. Any value other than false enables the
                    // feature, and releaseScreenLock runs first so at most one lock and one
                    // listener exist.
                    if(call.arguments!! != false){
                        releaseScreenLock()
                        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        sensorManager?.registerListener(
                            mSensorListener,
                            sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                            SensorManager.SENSOR_DELAY_NORMAL
                        )
                        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                        if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                            // The proximity wake lock turns the screen off while the sensor is
                            // covered. The 80-second timeout releases it even if no release helper
                            // runs.
                            wakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "iCom:sleepScreen")
                            wakeLock?.acquire(80 * 1000L /*millis*/)
                        }else{
                            // 不支持接近传感器
                            Log.d("iCom:sleepScreen", "No WakeLockLevelSupported")
                        }
                    }else{
                        releaseSleepScreen()
                    }
                    methodResult.success(true)
                }
            }
        }
        // The general event channel gets its own EventStreamHandler. The lifecycle channel uses
        // eventSinkHolder, whose current() sink is read by the lifecycle callbacks, and events go
        // out only when that sink is non-null.
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, eventChannelName).setStreamHandler(
            EventStreamHandler()
        )
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, lifeCycleChannelName).setStreamHandler(
            eventSinkHolder
        )

    }

    override fun onError(errorJson: CharSequence){
    }

    /**
     * The result object is not read; both success callbacks finish with success true and code 0.
     */
    override fun onSucceeded23(@SuppressLint("RestrictedApi") result: j2.a_2.d_2) {
        finishAuth(true, 0)
    }

    override fun onSucceeded28(result: s.n_2.b_2) {
        finishAuth(true, 0)
    }

    /**
     * Library error codes map onto this channel's codes: -100 gives -1, 1 and 12 give 3, 11 gives
     * 2, and anything else gives 4.
     */
    override fun onError(errorCode: Int) {
        when (errorCode) {
            -100 -> finishAuth(false, -1)
            1 -> finishAuth(false, 3)
            11 -> finishAuth(false, 2)
            12 -> finishAuth(false, 3)
            else -> finishAuth(false, 4)
        }
    }

    override fun onFailed() {
    }

    override fun onCancel() {
        Log.e("TAG", "-------" + System.currentTimeMillis())
        Log.e("TAG", "-------" + BiometricHelper.lastTime)
        Log.e("TAG", "-------" + (System.currentTimeMillis() - BiometricHelper.lastTime))
        // A cancel arriving within 100 ms of BiometricHelper.lastTime finishes with -1, and a
        // later cancel finishes with 1. For example, a lastTime set 50 ms earlier gives -1.
        if (System.currentTimeMillis() - BiometricHelper.lastTime <= 100) {
            finishAuth(false, -1)
        } else {
            finishAuth(false, 1)
        }
    }

    // 辅助方法：完成认证并清理资源
    private fun finishAuth(success: Boolean, code: Int) {
        // A failure is counted only when it comes within 60 s of BiometricHelper.lastTime;
        // lastTime then moves to now. A run of failures each under a minute apart therefore keeps
        // raising attemptCount.
        if (code == 0 && !success) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - BiometricHelper.lastTime <= 60 * 1000L) {// 1分钟之内连续失败
                BiometricHelper.lastTime = System.currentTimeMillis()
                BiometricHelper.attemptCount += 1
            }
        }
        // A null pendingResult means nothing is sent. Clearing biometricAuthenticator is what lets
        // the next "authenticate" call start.
        pendingResult?.success(ml.l_2.f(success, code))
        pendingResult = null
        biometricAuthenticator = null
    }

    // 返回设置页面
    override fun onResume() {
        super.onResume()
        // The flag is cleared before answering, so later resumes do not touch pendingResult.
        if (jumpedToSettings) {
            jumpedToSettings = false
            // 返回 Flutter
            pendingResult?.success("")
            pendingResult = null
        }
        ImHelper.onResumed(this)
        val eventSink = this.eventSinkHolder.current()
        // Sends "onResume" only after ImHelper.onResumed has run.
        eventSink?.success("onResume")

    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground cancels any authentication and answers its pending caller with
        // code 1; the settings jump's caller is answered in onResume instead.
        biometricAuthenticator?.cancel() // 确保暂停时取消认证
        if (!jumpedToSettings) finishAuth(false, 1)
        val eventSink = this.eventSinkHolder.current()
        eventSink?.success("onPause")
    }

    override fun onDestroy() {
        // "onTerminate" is sent before super.onDestroy, while the engine is still attached.
        val eventSink = this.eventSinkHolder.current()
        eventSink?.success("onTerminate")
        super.onDestroy()
        biometricAuthenticator?.release() // 释放资源
        finishAuth(false, 1)

        // Drops the wake lock and proximity listener so neither outlives the activity.
        releaseSleepScreen()

        Log.d("MainActivity:onDestroy","==============> onDestroy")
    }

    private fun convertToJpg(filePath: String, targetPath: String): String? {
        return try {
            // An undecodable file leaves the bitmap null. The later rotate or compress call then
            // throws, and the catch returns null.
            var resultBitmap = BitmapFactory.decodeFile(filePath)
            val exifRotation = getExifRotation(filePath)
            // Rotating the pixels keeps the saved JPEG upright without relying on an orientation
            // tag.
            if (exifRotation != 0) {
                resultBitmap = rotateBitmap(exifRotation.toFloat(), resultBitmap)
            }
            val file = File(targetPath)
            file.createNewFile()
            // Uses the highest JPEG quality; the returned path is the file's own path. use
            // flushes and closes the stream.
            FileOutputStream(file).use { fos -> resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) }
            return file.path
        } catch (e: Exception) {
            Log.d("HeicToJpg", "error $e")
            null
        }
    }

    private fun rotateBitmap(rotation: Float, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotation)
        // The rotation matrix is applied with filtering on. A 90° turn swaps the dimensions, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun getExifRotation(filePath: String): Int {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, so it yields 0, as do mirrored or
            // transposed values and any read error.
            val orientation = ExifInterface(filePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            Log.d("HeicToJpg/getOrientation", "error $e")
            return 0
        }
    }

    /**
     * The checks run in order: language "en" gives 1, script "Hant" gives 2, language "cn" or "zh"
     * gives 0, and anything else gives 1. For example, zh-Hans-CN gives 0, zh-Hant-HK gives 2, and
     * ja-JP gives 1.
     */
    private fun getLocaleCode(locale: Locale):Int{
        if(locale.language == "en"){
            return 1
        }else{
            if(locale.script == "Hant"){//定义：表示此区域代码处理的书写系统的 ISO 15924 4 个字母的脚本代码。
                return 2
            }else if(locale.language == "cn" || locale.language == "zh"){
                return 0
            }
        }
        return 1
    }

    /**
     * Releases the lock only if it is held, always unregisters the listener, then nulls both so a
     * later "screenAutoLock" starts fresh.
     */
    private fun releaseSleepScreen() {
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        sensorManager?.unregisterListener(mSensorListener)
        wakeLock = null
        sensorManager = null
        Log.d("iCom:sleepScreen", "释放贴耳息屏")
    }

    /**
     * Does the same teardown as releaseSleepScreen but null-checks each field first and logs
     * nothing; "screenAutoLock" calls it before building a new lock.
     */
    private fun releaseScreenLock(){
        if (wakeLock != null) {
            if (wakeLock!!.isHeld) {
                wakeLock!!.release() // 释放掉
            }

            wakeLock = null
        }
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(mSensorListener) // 注销事件
            sensorManager = null
        }
    }
}
