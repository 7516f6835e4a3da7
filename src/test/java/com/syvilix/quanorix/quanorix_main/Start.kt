/*
 * The start: launches MainActivity under Robolectric as Android would (process start, then create,
 * start, resume) and plays the Dart side from standard input, one line at a time:
 *   <channel> <method> [JSON arguments]   sends a method call and prints its reply or error
 *   listen <event channel>                subscribes; its events print as they arrive
 *   push <JSON data map> [title body]     delivers a push to QuanorixFirebaseMessagingService
 *   prefs <JSON map>                      stores entries in FlutterSharedPreferences, as Dart's
 *                                         shared_preferences does (e.g. the push login flag)
 * Every call and event native code sends to Dart prints as it arrives. End of input pauses, stops
 * and destroys the activity. Run it with ./start (README).
 */
package com.syvilix.quanorix.quanorix_main

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        startProcess()
        // A phone that offers picture-in-picture, as the manifest's supportsPictureInPicture expects.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val dart = controller.get().flutterEngine!!.dartExecutor.dartSide
        // Calls made while the engine was configured (a cold-start tap) came before any listener.
        dart.records().forEach { println("<< $it") }
        dart.addListener { println("<< $it") }
        controller.start().resume().visible()
        println("MainActivity resumed; reading Dart-side lines")
        generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            try {
                handle(dart, line)
            } catch (e: Exception) {
                println("!! $line: $e")
            }
            idle()
        }
        controller.pause().stop().destroy()
        idle()
        println("MainActivity destroyed")
    }

    private fun handle(dart: DartSide, line: String) {
        val parts = line.split(Regex("\\s+"), limit = 3)
        when {
            parts[0] == "listen" -> println("listen ${parts[1]}: ${dart.listen(parts[1], null).listenReply()}")
            parts[0] == "push" -> push(line.removePrefix("push").trim())
            parts[0] == "prefs" -> {
                val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                (DartSide.fromJson(line.removePrefix("prefs").trim()) as Map<*, *>).forEach { (key, value) ->
                    if (value is Boolean) prefs.putBoolean(key as String, value) else prefs.putString(key as String, value.toString())
                }
                println("prefs: ${prefs.commit()}")
            }
            parts.size < 2 -> println("!! expected: <channel> <method> [JSON arguments]")
            else -> {
                val reply = dart.invokeMethod(parts[0], parts[1], parts.getOrNull(2)?.let { DartSide.fromJson(it) })
                // A reply from another thread or a posted runnable: run the main looper until it comes.
                val deadline = System.currentTimeMillis() + 5000
                while (!reply.isDone && System.currentTimeMillis() < deadline) {
                    idle()
                    Thread.sleep(10)
                }
                println("-> ${parts[0]} ${parts[1]}: $reply")
            }
        }
    }

    /**
     * Delivers a push as Firebase does: a RemoteMessage (data, and a notification part when a title
     * and body follow the JSON) handed to a service that Android creates; prints what gets posted.
     */
    private fun push(text: String) {
        val end = text.lastIndexOf('}') + 1
        val json = org.json.JSONObject(text.substring(0, end))
        val rest = text.substring(end).trim()
        val builder = RemoteMessage.Builder("quanorix@fcm.googleapis.com").setMessageId("push-${System.nanoTime()}")
        json.keys().forEach { builder.addData(it, json.get(it).toString()) }
        if (rest.isNotEmpty()) {
            val (title, body) = rest.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            builder.addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", body)
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val before = shadowOf(manager).allNotifications.toSet()
        Robolectric.buildService(QuanorixFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(builder.build())
        idle()
        val posted = shadowOf(manager).allNotifications.filter { it !in before }
        if (posted.isEmpty()) println("push: nothing posted")
        posted.forEach { n ->
            val extras = n.contentIntent?.let { shadowOf(it).savedIntent.extras }
            println("push: posted on ${n.channelId}: ${n.extras.getCharSequence("android.title")} / " +
                "${n.extras.getCharSequence("android.text")} extras=${extras?.keySet()?.sorted()?.associateWith { extras.get(it) }}")
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        /**
         * What Android does that Robolectric does not by itself: activities get contexts tied to their
         * display (Activity.getDisplay), and at process start the manifest's InitializationProvider runs
         * the androidx.startup initialisers (ProcessLifecycleInitializer). Robolectric runs every test in
         * one JVM, where library singletons outlive the test that made them, so first they are put back
         * as a new process has them: no AppInitializer yet, a ProcessLifecycleOwner that counted nothing.
         */
        fun startProcess() {
            System.setProperty("robolectric.createActivityContexts", "true")
            ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
            val owner = ProcessLifecycleOwner.get()
            listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
                .forEach { (field, value) -> ReflectionHelpers.setField(owner, field, value) }
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
