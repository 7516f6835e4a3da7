/*
 * Implements a Transform whose invoke picks one of many unrelated operations by the integer kind,
 * casting target and obj to the types that branch expects. Each caller builds an instance with its
 * own receiver and kind, so one class serves as many different callbacks. If a target does not
 * match its kind, the cast fails with ClassCastException when invoke runs, not when the instance
 * is built. Most branches return Unit and the rest return the value they compute.
 */
package screenshot.detector

import app.callbacks2.Supplier
import app.callbacks2.Transform
import app.concurrency.SemaphoreContinuation
import app.tasks.ActionRunnable

import lookup.IndexLookup

import android.hardware.camera2.CaptureResult
import android.util.Log

import androidx.camera.camera2.impl.d0_2
import androidx.camera.camera2.impl.s0_2
import androidx.camera.camera2.pipe.compat.J0_2
import androidx.camera.camera2.pipe.compat.K0
import androidx.camera.camera2.pipe.compat.M0
import androidx.camera.camera2.pipe.compat.g0_2
import androidx.camera.camera2.pipe.compat.p_2
import androidx.camera.camera2.pipe.core.j_2
import androidx.camera.camera2.pipe.core.k_2
import androidx.camera.core.e_2
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.I_2
import androidx.datastore.core.CorruptionException
import androidx.room.s_2

import com.bbflight.background_downloader.V0_2
import com.bbflight.background_downloader.w0_2
import com.google.firebase.sessions.H
import com.hiennv.flutter_callkit_incoming.CallkitEventCallback
import com.hiennv.flutter_callkit_incoming.FlutterCallkitIncomingPlugin

import collections.BaseCollection
import collections.IterableUtils

import database.Database

import descriptors.Descriptor
import descriptors.DescriptorBuilder

import identity.Identifier

import serializers.DescriptorOwner

import java.lang.ref.WeakReference

import kotlinx.coroutines.k0_2

import xyz.luan.audioplayers.player.n_2

import graph.GraphConfig
import graph.GraphId

/**
 * Single-argument function that runs one of several callbacks on [target], chosen by [kind].
 */
internal class SwitchFunction(
    val target: Any?,
    val kind: Int
): Transform {

    /**
     * Fixes kind 15, so invoke calls d(null) on the mutex. The continuation argument is not
     * stored.
     */
    constructor(mutex: kotlinx.coroutines.sync.a_2, continuation: SemaphoreContinuation) : this(
        target = mutex,
        kind = 15
    )

    override fun invoke(obj: Any?): Any? {
        // Kinds 0 to 22 have fixed branches. Any other kind falls through to the else branch,
        // which renders obj as an element of the target collection.
        return when (kind) {
            // Kind 0 is the path callback that ScreenshotHostApi.registerObserver passes to
            // MediaWatcher. Nothing is posted until registerObserver has set handler. A repeated
            // path, for example "a.png" then "a.png", is posted only once.
            0 -> {
                val instance = target as ScreenshotHostApi
                val path = obj as String
                // Only forward a path that differs from the last one reported
                if (instance.handler != null && path != instance.lastPath) {
                    instance.lastPath = path
                    // The report goes through the main-looper handler, so ActionRunnable kind 17
                    // runs on the main thread.
                    instance.handler?.post(ActionRunnable(instance, 17))
                }
                Unit
            }
    
            1 -> {
                val instance = target as Supplier<*>
                instance.get()
            }
    
            2 -> {
                val instance = target as IndexLookup
                instance.lookup(obj as Int)
            }
    
            3 -> {
                val instance = target as e_2
                instance.m
            }
    
            4 -> {
                val instance = target as d0_2
                instance.j = null
                Unit
            }
    
            5 -> {
                val instance = target as s0_2
                val config = obj as GraphConfig
                val factory = instance.a
                // The closed check and create both run under factory.lock, so they are atomic with
                // respect to any other code holding that lock.
                synchronized(factory.lock) {
                    if (factory.closed) {
                        throw IllegalStateException("Check failed.")
                    }
                    // Ids take the next counter value, for example "CameraGraph-3".
                    factory.create(config, GraphId("CameraGraph-" + GraphId.counter.next()))
                }
            }
    
            6 -> {
                val instance = target as List<*>
                // Every element must be a DeferrableSurface, or the cast throws partway through
                // the list. forEach returns Unit.
                instance.forEach { (it as DeferrableSurface).b() }
            }
    
            7 -> {
                // The object is used through its k0_2 type to call Q(Unit).
                val instance: k0_2 = target as kotlinx.coroutines.q_2
                instance.Q(Unit)
                Unit
            }
    
            8 -> {
                val instance = target as g0_2
                val continuation: k0_2 = (instance as M0).b
                continuation.Q(Unit)
                Unit
            }
    
            9 -> {
                val instance = target as J0_2
                val activeCamera = obj as androidx.camera.camera2.pipe.compat.a_2
                instance.e.b(K0(activeCamera))
                Unit
            }
    
            10 -> {
                val instance = target as j_2
                instance.e.addLast(obj)
                Unit
            }
    
            11 -> {
                val instance = target as k_2
                instance.f.addLast(obj)
                Unit
            }
    
            12 -> {
                val instance = target as Map<*, *>
                val frameMetadata = obj as p_2
                // Every key's metadata value must be one of the accepted values
                instance.entries.all { entry ->
                    val key = entry.key as CaptureResult.Key<*>
                    val value = entry.value as List<*>
                    // all returns true for an empty map. With {K: [1, 2]}, a frame whose value for
                    // K is 2 passes and one whose value is 3 fails.
                    IterableUtils.contains(value, frameMetadata.c(key))
                }
            }
    
            13 -> {
                // Returns a Boolean: whether field a of obj equals target.
                val instance = target as Identifier
                (obj as I_2).a == instance
            }
    
            14 -> {
                val instance = target as s_2
                instance.g = obj as Database
                Unit
            }
    
            15 -> {
                val instance = target as kotlinx.coroutines.sync.a_2
                instance.d(null)
                Unit
            }
    
            16 -> {
                val instance = target as w0_2
                instance.t = obj as String?
                Unit
            }
    
            17 -> {
                val instance = target as V0_2
                instance.t = obj as String?
                Unit
            }
    
            18 -> {
                val instance = target as H
                // Logs the corruption, then builds a G_2 from instance.a.a(null) and returns it as
                // this branch's result.
                val ex = obj as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex)
                com.google.firebase.sessions.G_2(instance.a.a(null), null, null)
            }
    
            19 -> {
                // Returns whatever Companion.a returns for this callback and reference.
                FlutterCallkitIncomingPlugin.Companion.a(
                    target as CallkitEventCallback, 
                    obj as WeakReference<*>
                )
            }

            20 -> {
                val instance = target as DescriptorOwner
                val builder = obj as DescriptorBuilder
                // Assigns the owner's entries reference to the builder. No elements are copied
                // here.
                builder.entries = instance.entries
                Unit
            }
    
            21 -> {
                // For example, element 0 named "id" with a descriptor named "kotlin.Int" gives
                // "id: kotlin.Int".
                val index = obj as Int
                (target as Descriptor).elementName(index) + ": " + (target as Descriptor).elementDescriptor(index).name()
            }

            22 -> {
                val instance = target as n_2
                // true pauses e if it is non-null. false calls d() instead.
                if (obj as Boolean) {
                    instance.e?.pause()
                } else {
                    instance.d()
                }
                Unit
            }
    
            else -> {
                // The identity check lets a collection that contains itself print "(this
                // Collection)" instead of recursing into its own toString. A null obj renders as
                // "null".
                if (obj === target as BaseCollection<*>) {
                    "(this Collection)"
                } else {
                    obj.toString()
                }
            }
        }
    }
}
