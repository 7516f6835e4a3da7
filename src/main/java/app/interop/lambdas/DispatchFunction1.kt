/*
 * Implements a single-argument transform whose case is fixed by kind at construction, so one class
 * serves many unrelated callbacks. Each branch casts the untyped input to the type it expects and
 * returns a result, or Unit or null when it only has side effects. An input of the wrong type
 * makes the cast throw ClassCastException. Several pairs convert enums to ordinals and back, and
 * other branches prune preferences, log, register media types or build descriptor elements.
 */
package app.interop.lambdas

import android.util.Log
import androidx.datastore.core.CorruptionException
import app.callbacks2.Transform
import com.bbflight.background_downloader.BaseDirectory
import com.bbflight.background_downloader.TaskStatus
import com.bbflight.background_downloader.Updates
import com.bbflight.background_downloader.o0_2
import com.bbflight.background_downloader.z_2
import contexts.ContextElement
import descriptors.DescriptorBuilder
import json.DeferredDescriptor
import json.JsonNode
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.u_2
import kotlinx.serialization.json.internal.B_2
import media.ContainerBuilder
import media.VideoMimeTypes
import suppliers.DispatchFunction0
import util.CollectionHelpers

/** Single-argument function whose behaviour is selected by [kind]. */
class DispatchFunction1(@JvmField val kind: Int) : Transform {

    constructor(store: StampStore) : this(0)

    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            // Reduces every string-set preference holding the current stamp to that stamp, removes the others,
            // and stores how many were kept (or removes the count when none were).
            val preferences = input as androidx.datastore.preferences.core.b_2
            var validationCount = 0L
            // The count key is written with a Long, so the Set check below skips it and it is only
            // rewritten at the end.
            val validationKey = StampStore.countKey
            preferences.a().forEach { (key, value) ->
                if (value is Set<*>) {
                    val typedKey = key as androidx.datastore.preferences.core.e_2<Set<String>>
                    // A set is kept only if it contains this formatted stamp. For example,
                    // A={stamp, x} and B={y} leave A={stamp}, remove B and store a count of 1.
                    val timestamp = StampStore.formatStamp(System.currentTimeMillis())
                    val stringSet = value as Set<String>
                    if (stringSet.contains(timestamp)) {
                        preferences.e(typedKey, setOf(timestamp))
                        validationCount += 1
                    } else {
                        preferences.d(typedKey)
                    }
                }
            }
            // When no set matched, the count key is removed rather than stored as zero.
            if (validationCount == 0L) preferences.d(validationKey) else preferences.e(validationKey, validationCount)
            null
        }
        // Kinds 1/2, 9/10 and 11/12 turn an enum constant into its ordinal and back, so 2 maps to
        // the constant with ordinal 2. An unknown number makes first throw NoSuchElementException.
        1 -> { val directory = input as BaseDirectory; directory.ordinal }
        2 -> { val raw = input as Int; BaseDirectory.b().first { it.ordinal == raw } }
        3 -> { val update = input as z_2; update.b.u }
        4 -> { val update = input as z_2; update.b.x }
        5 -> { val taskId = input as String; AtomicInteger(0) }
        6 -> { val taskId = input as String; AtomicInteger(0) }
        7 -> { val progressTask = input as com.bbflight.background_downloader.h_2; o0_2.c.b(progressTask) !is kotlinx.coroutines.channels.h_2 }
        8 -> { val message = input as String; Log.i("TaskRunner", message); Unit }
        9 -> { val status = input as TaskStatus; status.ordinal }
        10 -> { val raw = input as Int; TaskStatus.b().first { it.ordinal == raw } }
        11 -> { val updates = input as Updates; updates.ordinal }
        12 -> { val raw = input as Int; Updates.b().first { it.ordinal == raw } }
        // Logs the exception with its stack trace and returns a fixed value instead of rethrowing.
        13 -> { val e = input as CorruptionException; Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e); com.google.firebase.sessions.settings.g_2.b }
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
        14 -> { val ele = input as StackTraceElement; ele.toString().lowercase(Locale.ROOT) }
        15 -> { val builder = input as ContainerBuilder; builder.register(CollectionHelpers.collectionOf("video/avc", "video/mp4v-es", "video/3gpp", VideoMimeTypes.fourth, VideoMimeTypes.fifth, VideoMimeTypes.sixth, VideoMimeTypes.seventh), VideoMimeTypes.extraTypes.value); Unit }
        // Adds five named elements in this fixed order. Each descriptor comes from a
        // DispatchFunction0 case (13 to 17) wrapped in DeferredDescriptor rather than built here.
        16 -> { val descriptorBuilder = input as DescriptorBuilder; DescriptorBuilder.addElement(descriptorBuilder, "JsonPrimitive", DeferredDescriptor(DispatchFunction0(13))); DescriptorBuilder.addElement(descriptorBuilder, "JsonNull", DeferredDescriptor(DispatchFunction0(14))); DescriptorBuilder.addElement(descriptorBuilder, "JsonLiteral", DeferredDescriptor(DispatchFunction0(15))); DescriptorBuilder.addElement(descriptorBuilder, "JsonObject", DeferredDescriptor(DispatchFunction0(16))); DescriptorBuilder.addElement(descriptorBuilder, "JsonArray", DeferredDescriptor(DispatchFunction0(17))); Unit }
        // Yields the key as written by B_2.a, then a colon, then the value's toString.
        17 -> { val entry = input as Map.Entry<*, *>; val key = entry.key as String; val value = entry.value as JsonNode; val builder = StringBuilder(); B_2.a(builder, key); builder.append(':').append(value).toString() }
        else -> { val element = input as ContextElement; element as? u_2 }
    }
}
