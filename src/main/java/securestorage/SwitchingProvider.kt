/*
 * Acts as one multi-purpose holder whose constructors store up to five untyped dependency slots
 * plus a `switchId`. Each method then casts those slots back to the types it expects. The roles
 * include: finishing or falling back from a secure-storage migration in `onSuccess`/`onFailure`,
 * building a share chooser intent, restoring a persisted topic queue, creating a capture
 * processor, linking dual camera surfaces, validating an audio config, fetching a registration
 * token, and constructing objects in `get()`. `switchId` picks the branch in `get()`, `onSuccess`
 * and `onFailure`. Every method relies on the slots having been filled by the matching
 * constructor, or by direct assignment to the public fields, before it is called.
 */
package securestorage

import callbacks.SwitchingCallback

import processing.LinkSurfaceFunction
import processing.OutputEdge

import continuations.RpcResultHandler

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log

import androidx.camera.camera2.pipe.compat.P_2
import androidx.camera.camera2.pipe.compat.a0_2
import androidx.camera.camera2.pipe.compat.d0_2
import androidx.camera.camera2.pipe.core.o_2
import androidx.camera.camera2.pipe.graph.C_2
import androidx.camera.core.impl.D_2

import com.google.android.gms.internal.measurement.V6_2
import com.google.android.gms.internal.measurement.m8_2
import com.google.android.gms.internal.mlkit_vision_common.E2_2
import com.google.android.gms.internal.mlkit_vision_common.o4_2
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import com.google.firebase.sessions.O_2
import com.google.firebase.sessions.Z_2
import com.google.firebase.sessions.k_2

import dev.fluttercommunity.plus.share.SharePlusPendingIntent

import runtime.EventRuntime

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

import javax.crypto.Cipher

import pipeline.DeviceMetadata
import pipeline.PipelineConfig
import pipeline.StrictChecks

import app.AppInstance
import audio.AudioConfig
import backends.BackendLookup
import casts.ObjectChecks
import checks.Conditions
import clock.TimeSource
import concurrency.WorkContext
import di.InstanceHolder
import di.InstanceSupplier
import dual.DualOutputConfig
import dual.DualSurfaceProcessor
import futures.FutureChains
import gms.ApiClient
import ids.InstallationIds
import inject.DependencyProvider
import lambdas.SwitchingLambda
import logging.CameraLog
import provider.CacheFileProvider
import providers.CachingSupplier
import rpc.TokenRpc
import scheduling.ExecutorTaskScheduler
import scheduling.TaskScheduler
import share.FlagsInitializer
import share.ShareResultManager
import sync.SyncLock
import tasks.PendingTask
import transform.OutputTransform
import uploading.EventStorage
import uploading.EventUploader
import uploading.UploadPolicy
import uploading.UploadQueue
import work.WorkPlanner
import work.WorkSetup
import work.WorkUploader

class SwitchingProvider : TaskCallback, DependencyProvider, InstanceSupplier {
    /**
     * Chooses the branch in `get()`, `onSuccess` and `onFailure`. Most constructors fix it (0, 1,
     * 2, 3, 4, 5, 6, 7, 11), but the six-argument constructor accepts any value, which is how the
     * 8, 9, 10 and 12 branches of `get()` become reachable.
     */
    val switchId: Int

    /**
     * The five slots are untyped on purpose. What each holds depends entirely on the constructor
     * used, so every reader casts, and a slot holding the wrong type fails with a
     * `ClassCastException` at the point of use.
     */
    var dependency1: Any? = null

    var dependency2: Any? = null

    var dependency3: Any? = null

    var dependency4: Any? = null

    var dependency5: Any? = null

    /**
     * Leaves every slot null. `build()` casts each slot to `Int`, so all five must be assigned
     * before it is called, or the non-null cast throws.
     */
    constructor() {
        this.switchId = 3
    }

    /**
     * Parameter order is not slot order: the fourth and fifth arguments go to `dependency5` and
     * `dependency3`, and the third goes to `dependency4`. Callers must follow this order.
     */
    constructor(dependency1: Any?, dependency2: Any?, dependency4: Any?, dependency5: Any?, dependency3: Any?, switchId: Int) {
        this.switchId = switchId
        this.dependency1 = dependency1
        this.dependency2 = dependency2
        this.dependency4 = dependency4
        this.dependency5 = dependency5
        this.dependency3 = dependency3
    }

    constructor(context: Context?, app: AppInstance?, installationIds: InstallationIds?, rpc: TokenRpc?, metadata: androidx.core.view.d_2?) {
        this.switchId = 6
        // The client is built from the context here, so only the client, not the context itself,
        // is kept in `dependency1`.
        val apiClient = ApiClient(
            context, ApiClient.API, com.google.android.gms.common.api.d_2.z0, com.google.android.gms.common.api.i.c
        )
        this.dependency1 = apiClient
        this.dependency2 = app
        // `fetchRegistrationToken` later reads `dependency4` as a different type than the
        // `installationIds` stored here, so it depends on this argument's runtime class.
        this.dependency4 = installationIds
        this.dependency5 = rpc
        this.dependency3 = metadata
    }

    constructor(executor: Executor, config: m8_2, entries: HashMap<*, *>) {
        this.switchId = 5
        // Starts with an empty concurrent map in `dependency1`, while the caller's entries go to
        // `dependency3`.
        this.dependency1 = ConcurrentHashMap<Any?, Any?>()
        this.dependency2 = executor
        this.dependency4 = config
        this.dependency3 = entries
        // The call receives whether `entries` is non-empty, so its outcome for an empty map
        // decides whether construction proceeds.
        com.google.common.base.l_2.g(!entries.isEmpty())
        this.dependency5 = V6_2.c
    }

    constructor(context: Context?, manager: ShareResultManager) {
        this.switchId = 11
        this.dependency1 = context
        this.dependency2 = null
        this.dependency4 = manager
        // Both lazies defer their work until `shareFiles` first reads `.value`. `dependency5`
        // yields the string passed with each copied file, and `dependency3` yields a number merged
        // into the pending-intent flags.
        this.dependency5 = lazy(SwitchingLambda(this, 17))
        this.dependency3 = lazy(FlagsInitializer(0))
    }

    constructor(preferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?) {
        this.switchId = 7
        this.dependency5 = ArrayDeque<Any?>()
        this.dependency2 = preferences
        // `dependency1` is the preferences key under which the queue is stored, and `dependency4`
        // is the item separator read back by `loadTopicQueue`.
        this.dependency1 = "topic_operation_queue"
        this.dependency4 = ","
        this.dependency3 = executor
    }

    constructor(threads: o_2, graphConfig: PipelineConfig, graphProcessor: C_2?, quirks: a0_2, strictMode: StrictChecks) {
        this.switchId = 4
        this.dependency1 = threads
        this.dependency2 = graphConfig
        this.dependency4 = graphProcessor
        this.dependency5 = quirks
        this.dependency3 = strictMode
    }

    constructor(inputSurfaceA: D_2?, inputSurfaceB: D_2?, processor: DualSurfaceProcessor?) {
        // Only three slots are filled: `dependency1` holds the processor, and `dependency3` and
        // `dependency5` stay null.
        this.switchId = 2
        this.dependency2 = inputSurfaceA
        this.dependency4 = inputSurfaceB
        this.dependency1 = processor
    }

    constructor(
        storage: Media3FeedSlot?,
        encryptedPreferences: com.it_nomads.fluttersecurestorage.crypto.c_2?,
        preferences: SharedPreferences?,
        statusPreferences: SharedPreferences?,
        callback: CompletionCallback?
    ) {
        this.switchId = 0
        // The migration from `encryptedPreferences` is completed in `onSuccess`/`onFailure` with
        // `switchId` 0. `dependency4` receives the preferences where the migrated flag is written.
        this.dependency3 = storage
        this.dependency1 = encryptedPreferences
        this.dependency2 = preferences
        this.dependency4 = statusPreferences
        this.dependency5 = callback
    }

    constructor(
        storage: Media3FeedSlot?,
        cipher: Cipher?,
        entries: HashMap<String?, String?>?,
        preferences: SharedPreferences?,
        callback: com.google.firebase.messaging.z_2?
    ) {
        this.switchId = 1
        // This shape (`switchId` 1) serves the biometric branch of `onSuccess`/`onFailure`. There,
        // `dependency1` must hold the authenticated cipher and `dependency4` the plaintext entries
        // to re-encrypt.
        this.dependency3 = storage
        this.dependency1 = cipher
        this.dependency4 = entries
        this.dependency2 = preferences
        this.dependency5 = callback
    }

    companion object {
        @JvmStatic
        fun loadTopicQueue(preferences: SharedPreferences, compositeOperationExecutor: ScheduledThreadPoolExecutor): SwitchingProvider {
            val queue = SwitchingProvider(preferences, compositeOperationExecutor)
            synchronized(queue.dependency5 as ArrayDeque<*>) {
                (queue.dependency5 as ArrayDeque<String>).clear()
                // A missing key reads as the empty-string default, which the next check treats as
                // an empty queue.
                val serializedString = (queue.dependency2 as SharedPreferences).getString(queue.dependency1 as String, "")
                // A stored value with no separator at all, such as a single item stored without a
                // comma, returns an empty queue rather than one entry.
                if (TextUtils.isEmpty(serializedString) || !serializedString!!.contains(queue.dependency4 as String)) {
                    return queue
                }
                // The separator is applied as a regular expression, keeping trailing empty items
                val topics: Array<String> = serializedString.split((queue.dependency4 as String).toRegex()).toTypedArray()
                if (topics.isEmpty()) {
                    // The split always yields at least one element here, because the value is
                    // non-empty and contains the separator. The log is informational only and
                    // loading continues.
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                }
                // Empty pieces are skipped. For example, "a,,b," splits into ["a", "", "b", ""]
                // and fills the deque with just a and b, in order.
                for (topic in topics) {
                    if (!TextUtils.isEmpty(topic)) {
                        (queue.dependency5 as ArrayDeque<String>).add(topic)
                    }
                }
            }
            return queue
        }

        @JvmStatic
        fun getMimeGroup(mime: String?): String {
            if (!mime.isNullOrEmpty() && mime.contains("/")) {
                val slashIndex = mime.indexOf("/")
                return mime.substring(0, slashIndex)
            }
            return "*"
        }

        @JvmStatic
        fun getTaskException(task: PendingTask<*>): Exception {
            // Never returns null. A task with no recorded error produces a new
            // `ExecutionException` wrapping a generic `RuntimeException`, so callers always get
            // something to throw or report.
            return if (task.getError() != null) task.getError() else ExecutionException(RuntimeException("Unexpected Error"))
        }
    }

    /**
     * Reads the five slots as `Int` in the order source, capture rate, encode rate, channel count,
     * format. The config is constructed before validation, so a rejected build still runs the
     * `AudioConfig` constructor.
     */
    fun build(): AudioConfig {
        var missing = ""

        check("".isEmpty()) { "Missing required properties:" }
        val audioSource = this.dependency1 as Int
        val captureSampleRate = this.dependency2 as Int
        val encodeSampleRate = this.dependency4 as Int
        val channelCount = this.dependency5 as Int
        val audioFormat = this.dependency3 as Int
        val config = AudioConfig(audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat)
        // Source and format are rejected only when they equal -1, while the rates and channel
        // count must be positive. For example, a `channelCount` of 0 and a `captureSampleRate` of
        // -5 give the message ending " captureSampleRate channelCount".
        if (audioSource == -1) {
            missing = " audioSource"
        }
        if (captureSampleRate <= 0) {
            missing += " captureSampleRate"
        }
        if (encodeSampleRate <= 0) {
            missing += " encodeSampleRate"
        }
        if (channelCount <= 0) {
            missing += " channelCount"
        }
        if (audioFormat == -1) {
            missing += " audioFormat"
        }
        // `require` throws `IllegalArgumentException` listing every failed name, in the order they
        // were checked.
        require(missing.isEmpty()) { "Required settings missing or non-positive:" + missing }
        return config
    }

    /**
     * Combines the stored graph settings with the session and surface maps. The limited-device
     * flag is derived per call from the metadata of the configured camera id.
     */
    fun createCaptureProcessor(session: d0_2, streamToSurfaceMap: Map<*, *>, outputToSurfaceMap: Map<*, *>): P_2 {
        val threads = dependency1 as o_2
        val graphConfig = dependency2 as PipelineConfig
        val sessionMode = graphConfig.sessionMode
        val graphProcessor = dependency4 as C_2?
        val strictMode = dependency3 as StrictChecks
        val quirks = dependency5 as a0_2
        // Metadata is looked up through the quirks object's field using the graph config's camera
        // id. The camera must therefore be known to that lookup when this runs.
        val metadata = quirks.a.d(
            graphConfig.cameraId
        )
        val isLimited = DeviceMetadata.isLimited(metadata)
        return P_2(
            session, threads, sessionMode, streamToSurfaceMap, outputToSurfaceMap, graphProcessor, strictMode, isLimited
        )
    }

    /**
     * Builds one `OutputTransform` for each input from the mapping key's primary and secondary
     * outputs. It then links the processor's output edge asynchronously once its surface future
     * resolves.
     */
    fun linkDualSurfaceOutputs(
        consumerSurfaceA: D_2,
        consumerSurfaceB: D_2,
        surfaceEdgeA: OutputEdge,
        surfaceEdgeB: OutputEdge,
        mapping: Map.Entry<DualOutputConfig, OutputEdge>
    ) {
        val processorOutputEdge = mapping.value
        CameraLog.debug("DualSurfaceProcessorNode", "     -> outputEdge = $processorOutputEdge")
        val resolutionA = surfaceEdgeA.spec.resolution()
        val cropRectInputA = mapping.key.primaryOutput().cropRect()
        // The consumer surface is passed into the transform only when that edge carries a camera
        // transform; otherwise null is passed.
        val consumerSurfaceForInputA = if (surfaceEdgeA.hasCameraTransform) consumerSurfaceA else null
        val rotationDegreesInputA = mapping.key.primaryOutput().rotationDegrees()
        val mirroringEnabledInputA = mapping.key.primaryOutput().isMirroring()
        val transformA = OutputTransform(
            resolutionA, cropRectInputA, consumerSurfaceForInputA, rotationDegreesInputA, mirroringEnabledInputA
        )
        val resolutionB = surfaceEdgeB.spec.resolution()
        val cropRectInputB = mapping.key.secondaryOutput().cropRect()
        val consumerSurfaceForInputB = if (surfaceEdgeB.hasCameraTransform) consumerSurfaceB else null
        val rotationDegreesInputB = mapping.key.secondaryOutput().rotationDegrees()
        val mirroringEnabledInputB = mapping.key.secondaryOutput().isMirroring()
        val transformB = OutputTransform(
            resolutionB, cropRectInputB, consumerSurfaceForInputB, rotationDegreesInputB, mirroringEnabledInputB
        )
        // The format comes from the primary output only, and the same value is used for both
        // inputs.
        val outputFormat = mapping.key.primaryOutput().format()
        z2_2.b()
        // The closed check and the `linked` flag are set synchronously, before any asynchronous
        // work. A second call on the same edge therefore fails immediately in `checkState`, even
        // if the first link has not completed.
        processorOutputEdge.checkNotClosed()
        Conditions.checkState("Consumer can only be linked once.", !processorOutputEdge.linked)
        processorOutputEdge.linked = true
        val deferrableSurface = processorOutputEdge.surface
        // `transformAsync` waits for the surface future and then runs `LinkSurfaceFunction` with
        // both transforms. The resulting future's outcome goes to the `SwitchingCallback`, and
        // both stages use the same executor from `E2_2.d()`.
        FutureChains.addCallback(
            FutureChains.transformAsync(
                deferrableSurface.surfaceFuture(), LinkSurfaceFunction(
                    processorOutputEdge, deferrableSurface, outputFormat,
                    transformA, transformB
                ), E2_2.d()
            ), SwitchingCallback(27, this, processorOutputEdge, false),
            E2_2.d()
        )
    }

    fun getShareCacheDir(): File {
        // Prefers the activity's cache directory when an activity is stored in `dependency2`,
        // otherwise uses the context's. Both cases use the subdirectory "share_plus".
        return File((this.dependency2 as Activity? ?: this.dependency1 as Context).cacheDir, "share_plus")
    }

    /**
     * Reads text, uri, subject, title, paths and mimeTypes from the argument map. Non-string list
     * items are silently dropped. The method copies any files into the share cache, builds a SEND
     * or SEND_MULTIPLE intent, wraps it in a chooser with a result `PendingIntent`, and grants URI
     * access to every app that can handle it.
     */
    @Throws(IOException::class)
    fun shareFiles(parameters: Map<String, Any?>) {
        val context = this.dependency1 as Context

        // Clean up cached share_plus directory
        val cleanupShareDir = fun() {
            val shareCacheDir = getShareCacheDir()
            val fileList = shareCacheDir.listFiles()
            // Only direct children are deleted, and delete results are ignored. A non-empty
            // subdirectory survives, and so does the directory containing it.
            if (shareCacheDir.exists() && !fileList.isNullOrEmpty()) {
                for (file in fileList) {
                    file.delete()
                }
                shareCacheDir.delete()
            }
        }

        // Cleanup runs before any copying, so files from an earlier share are removed on every
        // call, even one that shares only text.
        cleanupShareDir()

        val shareText = parameters["text"] as String?
        val shareUri = parameters["uri"] as String?
        val subjectText = parameters["subject"] as String?
        val dialogTitle = parameters["title"] as String?
        val filePaths = (parameters["paths"] as List<*>?)?.filterIsInstance<String>()
        val rawMimeTypes = parameters["mimeTypes"] as List<*>?
        val stringMimeTypes = rawMimeTypes?.filterIsInstance<String>()?.toList()
        val mimeTypes: MutableList<String> = stringMimeTypes?.toMutableList() ?: mutableListOf()
        val activity: Activity? = this.dependency2 as Activity?

        val uris = if (filePaths != null) {
            val contentUris = ArrayList<Uri>(filePaths.size)
            for (filePath in filePaths) {
                // Need to copy files to cache dir first
                var fileToShare = File(filePath)
                var sourceIsInCacheDir = false
                try {
                    // Canonical paths resolve symlinks and "..", so a path that merely points into
                    // the share directory is also detected.
                    sourceIsInCacheDir = fileToShare.canonicalPath.startsWith(getShareCacheDir().canonicalPath)
                } catch (e: IOException) {
                    // An unresolvable path is treated as lying outside the cache dir
                }

                if (sourceIsInCacheDir) {
                    // A source inside the share directory would be copied onto itself. It has also
                    // already been removed by the cleanup above.
                    throw IOException("Shared file can not be located in '" + getShareCacheDir().canonicalPath + "'")
                }

                val cacheDir = getShareCacheDir()
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }

                // Only the file name is kept. A second source with the same name gets its position
                // as a prefix, so it does not collide with the first copy.
                var copiedFile = File(cacheDir, fileToShare.name)
                if (copiedFile.exists()) copiedFile = File(cacheDir, "${contentUris.size}_${fileToShare.name}")
                fileToShare.copyTo(copiedFile)
                fileToShare = copiedFile

                // The activity is used as context when present, so the URI is obtained under the
                // activity rather than the stored context.
                val contentUri = if (activity != null) {
                    CacheFileProvider.getUriForFile(activity, (this.dependency5 as Lazy<*>).value as String, fileToShare)
                } else {
                    CacheFileProvider.getUriForFile(context, (this.dependency5 as Lazy<*>).value as String, fileToShare)
                }
                contentUris.add(contentUri)
            }
            contentUris
        } else {
            null
        }

        val shareIntent = Intent()
        // `uris` is null only when no paths key was given. An empty paths list instead yields an
        // empty list and throws below.
        if (uris == null) {
            // Share only string
            shareIntent.action = "android.intent.action.SEND"
            shareIntent.type = "text/plain"
            // When both are given, uri replaces text, and the plain text is not sent at all in
            // this branch.
            shareIntent.putExtra("android.intent.extra.TEXT", shareUri ?: shareText)
            if (subjectText != null && !subjectText.isBlank()) {
                shareIntent.putExtra("android.intent.extra.SUBJECT", subjectText)
            }
            if (dialogTitle != null && !dialogTitle.isBlank()) {
                shareIntent.putExtra("android.intent.extra.TITLE", dialogTitle)
            }
        } else {
            if (uris.isEmpty()) {
                throw IOException("Error sharing files: No files found")
            } else if (uris.size == 1) {
                // Share a single file
                val singleMimeType = if (mimeTypes.isEmpty()) "*/*" else mimeTypes[0]
                shareIntent.action = "android.intent.action.SEND"
                shareIntent.type = singleMimeType
                shareIntent.putExtra("android.intent.extra.STREAM", uris[0] as Parcelable?)
            } else {
                // Share multiple files
                shareIntent.action = "android.intent.action.SEND_MULTIPLE"
                var effectiveMimeType: String? = "*/*"
                if (mimeTypes.isNotEmpty()) {
                    if (mimeTypes.size == 1) {
                        effectiveMimeType = mimeTypes[0]
                    } else {
                        // Narrow to a common group ("image/*"), or fall back to "*/*" once groups differ
                        var uniformMimeType: String = mimeTypes[0]
                        for (index in 1..mimeTypes.lastIndex) {
                            if (uniformMimeType != mimeTypes[index]) {
                                if (getMimeGroup(uniformMimeType) != getMimeGroup(mimeTypes[index])) {
                                    uniformMimeType = "*/*"
                                    break
                                }
                                uniformMimeType = getMimeGroup(mimeTypes[index]) + "/*"
                            }
                        }
                        effectiveMimeType = uniformMimeType
                    }
                }
                // The mime list is not matched against the file count, so a list of any length
                // applies to all files.
                shareIntent.type = effectiveMimeType
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
            }
            // Unlike the text-only branch, file shares send the plain text and ignore uri.
            if (shareText != null && !shareText.isBlank()) {
                shareIntent.putExtra("android.intent.extra.TEXT", shareText)
            }
            if (subjectText != null && !subjectText.isBlank()) {
                shareIntent.putExtra("android.intent.extra.SUBJECT", subjectText)
            }
            if (dialogTitle != null && !dialogTitle.isBlank()) {
                shareIntent.putExtra("android.intent.extra.TITLE", dialogTitle)
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }


        // Create a PendingIntent for the chooser
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, SharePlusPendingIntent::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or ((this.dependency3 as Lazy<*>).value as Number).toInt()
        )
        // A null or blank title still creates the chooser. The title extra was added to the inner
        // intent only when it was non-blank.
        val chooserIntent = Intent.createChooser(shareIntent, dialogTitle, pendingIntent.intentSender)
        if (uris != null) {
            // Each app able to handle the chooser intent receives both read and write access to
            // every shared URI. Text-only shares skip this loop.
            val resInfoList = (activity ?: context).packageManager
                .queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)

            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                for (fileUri in uris) {
                    (activity ?: context).grantUriPermission(
                        packageName,
                        fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
        }

        if (activity != null) {
            // With an activity, the result comes back later through the activity result path, so
            // the manager is not completed here.
            activity.startActivityForResult(chooserIntent, 22643)
        } else {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val successManager = this.dependency4 as ShareResultManager
            // `compareAndSet` ensures the pending result is answered at most once, even if another
            // path completes it concurrently. Clearing `result` drops the reference afterwards.
            if (successManager.completed.compareAndSet(false, true)) {
                successManager.result?.success("dev.fluttercommunity.plus/share/unavailable")
                successManager.result = null
            }

            // Without an activity, the new-task flag added above is required to start an activity
            // from a non-activity context.
            context.startActivity(chooserIntent)
        }
    }

    /**
     * Each branch pulls five collaborators from the provider slots and builds a new object on
     * every call, with no caching here. Any `switchId` other than 8, 9, 10 or 12 falls to the
     * uploader branch.
     */
    override fun get(): Any {
        return when (this.switchId) {
            8 -> {
                val app = (this.dependency1 as InstanceHolder).instance as AppInstance
                val installationIds = (this.dependency2 as DependencyProvider).get() as InstallationIds
                val sessionSettings = (this.dependency4 as DependencyProvider).get() as com.google.firebase.sessions.settings.h_2
                val sessionComponent = (this.dependency5 as DependencyProvider).get() as k_2
                val workContext = (this.dependency3 as DependencyProvider).get() as WorkContext
                O_2(
                    app,
                    installationIds,
                    sessionSettings,
                    sessionComponent,
                    workContext
                )
            }
            9 -> {
                val sessionSource = (this.dependency1 as DependencyProvider).get() as Z_2
                val installationIds = (this.dependency2 as DependencyProvider).get() as InstallationIds
                val sessionInfo = (this.dependency4 as DependencyProvider).get() as com.google.firebase.sessions.b_2
                val settingsCache = (this.dependency5 as DependencyProvider).get() as com.google.firebase.sessions.settings.c_2
                val settingsFetcher = (this.dependency3 as DependencyProvider).get() as com.google.firebase.sessions.settings.j_2
                com.google.firebase.sessions.settings.b_2(
                    sessionSource,
                    installationIds,
                    sessionInfo,
                    settingsCache,
                    settingsFetcher
                )
            }
            10 -> {
                val eventClock = (this.dependency1 as InstanceSupplier).get() as TimeSource
                val uptimeClock = (this.dependency2 as InstanceSupplier).get() as TimeSource
                // This slot must be another `SwitchingProvider` whose `get()` returns a
                // `TaskScheduler`, as the 12 branch does with `ExecutorTaskScheduler`.
                val scheduler = (this.dependency4 as SwitchingProvider).get() as TaskScheduler
                val uploader = (this.dependency5 as CachingSupplier).get() as WorkUploader
                val setup = (this.dependency3 as com.google.firebase.messaging.z_2).get() as WorkSetup
                EventRuntime(eventClock, uptimeClock, scheduler, uploader, setup)
            }
            12 -> {
                val executor = (this.dependency1 as InstanceSupplier).get() as Executor
                val backendLookup = (this.dependency2 as InstanceSupplier).get() as BackendLookup
                val workPlanner = (this.dependency4 as com.google.firebase.messaging.z_2).get() as WorkPlanner
                val eventStorage = (this.dependency5 as InstanceSupplier).get() as EventStorage
                val syncLock = (this.dependency3 as InstanceSupplier).get() as SyncLock
                ExecutorTaskScheduler(executor, backendLookup, workPlanner, eventStorage, syncLock)
            }
            else -> {
                val eventClock = (this.dependency1 as InstanceSupplier).get() as TimeSource
                val uptimeClock = (this.dependency2 as InstanceSupplier).get() as TimeSource
                val uploadQueue = (this.dependency4 as InstanceSupplier).get()
                val uploadPolicy = (this.dependency5 as InstanceSupplier).get()
                // The last slot is passed on as the supplier itself rather than being resolved
                // here, so the uploader decides when to call it.
                val supplier = this.dependency3 as InstanceSupplier
                EventUploader(eventClock, uptimeClock, uploadQueue as UploadQueue, uploadPolicy as UploadPolicy, supplier)
            }
        }
    }

    /**
     * Returns the manifest meta-data boolean under "firebase_messaging_installation_id_enabled". A
     * missing package manager, meta-data bundle, key or package all yield false. `checkActive`
     * runs first, before the context is read.
     */
    fun isInstallationIdEnabled(): Boolean {
        val app = (this.dependency2 as AppInstance)
        app.checkActive()
        val context = app.context
        try {
            val pm = context.packageManager
            if (pm != null) {
                val appInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

                if (appInfo.metaData != null && appInfo.metaData.containsKey("firebase_messaging_installation_id_enabled")) {
                    return appInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            // Do nothing
        }
        return false
    }

    fun fetchRegistrationToken(): PendingTask<*> {
        // The flag is computed once and used both to choose the path and as the last argument of
        // the RPC.
        val enableIid = isInstallationIdEnabled()
        // Both conditions must hold for the installations path. Otherwise the method falls through
        // to the RPC even when the flag is true.
        if (enableIid && (this.dependency3 as androidx.core.view.d_2).e() >= 261200000) {
            val executor = o4_2.a()
            // The two `q_2` steps run one after another on the same executor, with selectors 0
            // then 1 applied to the previous result.
            return (this.dependency4 as com.google.firebase.installations.a_2).d()
                .chain(executor, com.google.firebase.messaging.q_2(this, executor, 0))
                .chain(executor, com.google.firebase.messaging.q_2(this, executor, 1))
        }

        val rpc = this.dependency5 as TokenRpc
        val senderId = androidx.core.view.d_2.d(rpc.app as AppInstance)
        // Sends an empty `Bundle` with the sender id derived from the RPC's app, then maps the
        // reply through `RpcResultHandler`.
        return rpc.send(Bundle(), senderId, enableIid)
            .transform(androidx.media3.exoplayer.dash.offline.a_2(0), RpcResultHandler(rpc))
    }

    override fun onFailure(e: Exception) {
        when (this.switchId) {
            0 -> {
                // On cipher failure the storage keeps using the encrypted preferences. The
                // callback still receives success, so callers cannot tell that migration was
                // skipped.
                Log.e("FlutterSecureStorage", "Cipher initialization failed during migration. Using EncryptedSharedPreferences.", e)
                (this.dependency3 as Media3FeedSlot).preferences = this.dependency1 as com.it_nomads.fluttersecurestorage.crypto.c_2
                (this.dependency5 as CompletionCallback).onSuccess(null)
            }
            else -> {
                // The biometric branch reports failure through `l` with a new exception that wraps
                // the original as its cause.
                Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", e)
                (this.dependency5 as com.google.firebase.messaging.z_2).l(Exception("Migration cancelled: Biometric authentication failed", e))
            }
        }
    }


    override fun onSuccess(result: Any?) {
        when (this.switchId) {
            0 -> {
                val callback: CompletionCallback = this.dependency5 as CompletionCallback
                val sharedPreferences: SharedPreferences? = this.dependency2 as SharedPreferences?
                val encryptedStorage = this.dependency1 as com.it_nomads.fluttersecurestorage.crypto.c_2
                val storage: Media3FeedSlot = this.dependency3 as Media3FeedSlot
                try {
                    // Entries are migrated before the storage switches preferences. An exception
                    // during migration therefore leaves the storage pointing at the encrypted
                    // preferences in the catch block.
                    Media3FeedSlot.migrateEntries(storage, encryptedStorage, sharedPreferences)
                    storage.preferences = sharedPreferences
                    Log.i("FlutterSecureStorage", "Migration completed successfully. Now using custom cipher storage.")
                    val editor: SharedPreferences.Editor = (this.dependency4 as SharedPreferences).edit()
                    editor.putBoolean("ENCRYPTED_PREFERENCES_MIGRATED", true)
                    // The migrated flag is written to the separate status preferences with a
                    // synchronous `commit`, before the callback runs. If the commit throws, the
                    // catch block reverts to encrypted storage.
                    editor.commit()
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Migration failed. Falling back to EncryptedSharedPreferences.", e)
                    storage.preferences = encryptedStorage
                    // Fallback also ends in `onSuccess`, so this callback never receives an error.
                    callback.onSuccess(null)
                }
            }
            else -> {
                // The result value itself is not used after this check.
                ObjectChecks.check(result)
                val callback = this.dependency5 as com.google.firebase.messaging.z_2
                val storage: Media3FeedSlot = this.dependency3 as Media3FeedSlot
                try {
                    Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...")
                    val cipher: com.it_nomads.fluttersecurestorage.ciphers.f_2 =
                        storage.cipherFactory.createCipher(storage.context, (dependency1 as Cipher))
                    Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...")
                    Media3FeedSlot.encryptEntries(this.dependency4 as HashMap<String?, String?>, this.dependency2 as SharedPreferences, cipher)
                    // The storage switches to the new cipher only after every entry has been
                    // encrypted. A failure during encryption leaves the previous cipher in place
                    // and goes to `l`.
                    storage.cipher = cipher
                    Log.i("FlutterSecureStorage", "Non-biometric→Biometric migration completed! Data now requires biometric authentication.")
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e)
                    callback.l(e)
                }
            }
        }
    }
}
