/*
 * Rebuilds objects of several library classes from a Parcel, choosing the class by the integer
 * given at construction. createFromParcel reads fields in the exact order the writer put them.
 * Most cases delegate to a parcel constructor. The rest read fields one by one, wrap a binder, or
 * read a size-prefixed block and then jump past it. newArray keeps the same type-to-class mapping
 * so typed arrays match the objects created.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.os.ResultReceiver

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl

import com.google.android.gms.cloudmessaging.zzd
import com.google.android.gms.common.internal.BinderWrapper
import com.google.firebase.Timestamp
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.magical.ViewParams
import com.yalantis.ucrop.model.AspectRatio

import java.util.ArrayList

import callback.CallbackConstants
import callback.ResultCallbackProxy
import callback.ResultCallbackStub

import org.chromium.base.IAndroidInfo
import org.chromium.base.IApkInfo
import org.chromium.base.IDeviceInfo
import org.chromium.base.UnguessableToken

/**
 * One instance serves one class for its whole life, because type is fixed at construction. Any
 * value outside 0 to 17 falls through to the Timestamp branch in both methods.
 */
class ParcelCreator(val type :Int) : Parcelable.Creator<Any> {
    // type
    // 0 AspectRatio
    // 1 MediaBrowserCompat.MediaItem
    // 2 MediaDescriptionCompat
    // 3 MediaMetadataCompat
    // 4 RatingCompat
    // 5 ResultReceiver
    // 6 ActivityResult
    // 7 IntentSenderRequest
    // 8 LocalMedia
    // 9 LocalMediaFolder
    // 10 IAndroidInfo
    // 11 IApkInfo
    // 12 IDeviceInfo
    // 13 UnguessableToken
    // 14 ParcelImpl
    // 15 zzd
    // 16 ViewParams
    // 17 BinderWrapper

    override fun createFromParcel(parcel: Parcel): Any? {
        // Each branch must consume exactly the bytes its writer produced. A read too many or too
        // few shifts every later value in the parcel.
        when (type) {
            0 -> return AspectRatio(parcel)
            1 ->  return MediaBrowserCompat.MediaItem(parcel)
            2 ->  {
                // The platform MediaDescription is unparcelled first and its values are copied
                // into the compat builder. If the platform creator yields null, the let is skipped
                // and null is returned.
                return MediaDescription.CREATOR.createFromParcel(parcel)?.let {
                    val builder = MediaDescriptionCompat.Builder()
                    val description = it
                    builder.a = android.support.v4.media.a_2.g(description)
                    builder.b = android.support.v4.media.a_2.i(description)
                    builder.c = android.support.v4.media.a_2.h(description)
                    builder.d = android.support.v4.media.a_2.c(description)
                    builder.e = android.support.v4.media.a_2.e(description)
                    builder.f = android.support.v4.media.a_2.f(description)

                    // The extras bundle may carry the media URI under a private key. That copy is
                    // taken when present and is preferred over the description's own URI further
                    // down.
                    var bundle: Bundle? = android.support.v4.media.a_2.d(description)
                    if (bundle != null) {
                        bundle = android.support.v4.media.session.b_2.c(bundle)
                    }

                    var mediaUri: Uri? = null
                    if (bundle != null) {
                        mediaUri = bundle.getParcelable("android.support.v4.media.description.MEDIA_URI")
                    }
                    // A bundle holding only the media URI and the null flag stands for no extras
                    if (mediaUri != null) {
                        // The URI is only found if the bundle was non-null, so the assertion holds
                        // here. Example: a bundle with exactly the URI and the null flag (size 2)
                        // becomes null. A bundle with those two plus a third key keeps the third
                        // key, and both markers are removed.
                        if (!bundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") || bundle.size() != 2) {
                            bundle.remove("android.support.v4.media.description.MEDIA_URI")
                            bundle.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        } else {
                            bundle = null
                        }
                    }
                    // The builder gets the cleaned bundle, which is null when the bundle was only
                    // the URI and the null flag.
                    builder.g = bundle

                    // The URI taken from the extras wins. The value read from the description is
                    // used only when the extras held none.
                    if (mediaUri != null) {
                        builder.h = mediaUri
                    }
                    else {
                        builder.h = android.support.v4.media.b_2.a(description)
                    }

                    // The compat object is built from the builder fields in the order a to h, so
                    // that order must match the constructor's parameters.
                    val build = MediaDescriptionCompat(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h)
                    // The platform description it came from is kept on the result.
                    build.i = description
                    build
                }
            }
            3 ->  return MediaMetadataCompat(parcel)
            // Reads an int and then a float, so the writer must have put them in that order.
            4 ->  return RatingCompat(parcel.readInt(), parcel.readFloat())
            5 ->  {
                // Stays null when the parcel held a null binder, and the receiver is then returned
                // with no callback.
                var callback: ResultCallbackStub? = null
                val resultReceiver = ResultReceiver()
                val readStrongBinder = parcel.readStrongBinder()
                val code = CallbackConstants.code
                if (readStrongBinder != null) {
                    // A binder living in this same process can return its local object for the
                    // descriptor. That object is used directly, with no proxy.
                    val queryLocalInterface = readStrongBinder.queryLocalInterface(ResultCallbackStub.descriptor)
                    // If there is no local object, or it is not a ResultCallbackStub, calls go
                    // through a proxy that holds the raw binder as its remote.
                    callback = if ((queryLocalInterface == null) || (queryLocalInterface !is ResultCallbackStub)) {
                        ResultCallbackProxy().apply {
                            remote = readStrongBinder
                        }
                    } else queryLocalInterface
                }
                resultReceiver.a = callback
                return resultReceiver
            }
            6 ->  {
                // Reads the result code, then a presence flag. A non-zero flag means an Intent
                // follows in the parcel. Zero means no Intent bytes were written and the data is
                // null.
                return ActivityResult(parcel.readInt(), if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null)
            }
            7 ->  {
                // The arguments are read as intent sender, fill-in intent, then two ints, and must
                // follow that order. The first value is cast to non-null IntentSender.
                return IntentSenderRequest(
                    parcel.readParcelable<Parcelable>(IntentSender::class.java.classLoader) as IntentSender,
                    parcel.readParcelable<Intent?>(Intent::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }
            8 ->  {
                // Fields are filled strictly in the writer's order. Booleans travel as single
                // bytes, where any non-zero byte means true.
                return LocalMedia(0).apply {
                    D = -1L
                    a = parcel.readLong()
                    b = parcel.readString()
                    c = parcel.readString()
                    d = parcel.readString()
                    e = parcel.readString()
                    f = parcel.readString()
                    g = parcel.readString()
                    h = parcel.readString()
                    i = parcel.readString()
                    j = parcel.readLong()
                    // Each boolean here is one byte on the wire, not four as with readInt.
                    // Swapping the read type would shift every later field.
                    k = parcel.readByte().toInt() != 0
                    l = parcel.readByte().toInt() != 0
                    m = parcel.readInt()
                    n = parcel.readInt()
                    o = parcel.readString()
                    p = parcel.readInt()
                    q = parcel.readByte().toInt() != 0
                    r = parcel.readByte().toInt() != 0
                    s = parcel.readInt()
                    t = parcel.readInt()
                    u = parcel.readInt()
                    v = parcel.readInt()
                    w = parcel.readInt()
                    x = parcel.readInt()
                    y = parcel.readFloat()
                    z = parcel.readLong()
                    A = parcel.readByte().toInt() != 0
                    B = parcel.readString()
                    C = parcel.readString()
                    D = parcel.readLong()
                    E = parcel.readLong()
                    X = parcel.readString()
                    Y = parcel.readByte().toInt() != 0
                    Z = parcel.readByte().toInt() != 0
                    M0 = parcel.readByte().toInt() != 0
                }
            }
            9 ->  {
                // Reads folder values in wire order, with one boolean sent as a byte.
                return LocalMediaFolder(0).apply {
                    a = -1L
                    g = ArrayList()
                    h = 1
                    a = parcel.readLong()
                    b = parcel.readString()
                    c = parcel.readString()
                    d = parcel.readString()
                    e = parcel.readInt()
                    f = parcel.readByte().toInt() != 0
                    // Reads a nested list using LocalMedia's own creator, so the element layout
                    // above applies to every item.
                    g = parcel.createTypedArrayList(LocalMedia.CREATOR)
                    h = parcel.readInt()
                    i = parcel.readByte().toInt() != 0
                }
            }
            10 ->  {
                // Reads a block that starts with its own total byte size. This lets the writer add
                // trailing fields that older readers skip, and lets a shorter block leave later
                // fields at their defaults.
                return IAndroidInfo().also {
                    // Size-prefixed parcelable: fields are read only while inside the declared size
                    val dataPosition = parcel.dataPosition()
                    // The size counts from dataPosition, so the four bytes of the size itself are
                    // included.
                    val iReadInt = parcel.readInt()

                    try {
                        // Any block must at least hold its four-byte size. The finally below still
                        // moves the position to start plus the declared size before this exception
                        // leaves.
                        if (iReadInt < 4) {
                            throw BadParcelableException("Parcelable too small")
                        }
                        else {
                            // The check runs before each field, and a field is read only while the
                            // cursor is inside the block. Example: start 100, size 40. After the
                            // size the cursor is at 104, and fields are read while position minus
                            // 100 is below 40. A field that begins before the end is read whole.
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.a = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.b = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.c = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.d = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.e = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.f = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.g = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.h = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.i = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                // Booleans in this block are four-byte ints, unlike the single
                                // bytes used for LocalMedia.
                                it.j = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.k = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.l = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.m = parcel.readInt()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.n = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.o = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.p = parcel.readString()
                            }
                        }

                    }
                    finally {
                        // Guards the addition so that start plus size cannot wrap past
                        // Int.MAX_VALUE.
                        if (dataPosition <= Int.MAX_VALUE - iReadInt) {
                            // Jumps to the block's end whatever was read, skipping unknown
                            // trailing fields. Example: start 100 and size 40 leave the cursor at
                            // 140, even if only 24 bytes were consumed.
                            parcel.setDataPosition(dataPosition + iReadInt)
                        } else {
                            // Thrown from finally, so it replaces any exception raised inside the
                            // try.
                            throw BadParcelableException("Overflow in the size of parcelable")
                        }
                    }
                }
            }
            11 ->  {
                return IApkInfo().also {
                    // Same size-prefixed layout as the IAndroidInfo branch: a start position, a
                    // size, per-field bounds checks, then a jump to the end.
                    val dataPosition = parcel.dataPosition()
                    val iReadInt = parcel.readInt()

                    try {
                        if (iReadInt < 4) {
                            throw BadParcelableException("Parcelable too small")
                        } else {
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.a = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.b = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.c = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.d = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                // The fifth field is an int read as a boolean, where non-zero
                                // means true.
                                it.e = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.f = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.g = parcel.readString()
                            }
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.h = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.i = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.j = parcel.readInt()
                            }
                        }
                    } finally {
                        // Moves the cursor to start plus size for this block too, with the same
                        // wrap guard.
                        if (dataPosition <= Int.MAX_VALUE - iReadInt) {
                            parcel.setDataPosition(dataPosition + iReadInt)
                        } else {
                            throw BadParcelableException("Overflow in the size of parcelable")
                        }
                    }
                }
            }
            12 ->  {
                return IDeviceInfo().also {
                    // Same size-prefixed pattern again, with one string followed by ints.
                    val dataPosition = parcel.dataPosition()
                    val iReadInt = parcel.readInt()


                    try {
                        if (iReadInt < 4) {
                            throw BadParcelableException("Parcelable too small")

                        } else {
                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.a = parcel.readString()
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                // Four consecutive int-encoded booleans follow the string, and the
                                // last field is a plain int.
                                it.b = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.c = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.d = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.e = parcel.readInt() != 0
                            }

                            if (parcel.dataPosition() - dataPosition < iReadInt) {
                                it.f = parcel.readInt()
                            }
                        }
                    } finally {
                        // Ends the block at start plus size, whatever fields were present.
                        if (dataPosition <= Int.MAX_VALUE - iReadInt) {
                            parcel.setDataPosition(dataPosition + iReadInt)
                        } else {
                            throw BadParcelableException("Overflow in the size of parcelable")
                        }
                    }
                }
            }
            13 ->  {
                // Both longs are always consumed, even when the result is null, so the next reader
                // starts at the right place.
                val high = parcel.readLong()
                val low = parcel.readLong()
                // A zero in either half means no token, and null is returned instead of an object.
                if (high == 0L || low == 0L) return null
                else return UnguessableToken(high, low, 0)
            }
            14 ->  {
                return ParcelImpl(parcel)
            }
            15 ->  {
                // The object wraps whatever strong binder comes next, which may be null.
                return zzd(parcel.readStrongBinder())
            }
            16 ->  {
                // Reads exactly four ints in field order a, b, c, d.
                return ViewParams(0).apply {
                    a = parcel.readInt()
                    b = parcel.readInt()
                    c = parcel.readInt()
                    d = parcel.readInt()
                }
            }
            17 ->  {
                return BinderWrapper(parcel)
            }
            else ->  {
                // Default branch for every unmatched type: reads a long and then an int into a
                // Timestamp.
                return Timestamp(parcel.readLong(), parcel.readInt())
            }
        }
    }

    /**
     * Must map each type to the same class as createFromParcel. The array then has the element
     * type callers expect when they copy unparcelled objects into it.
     */
    override fun newArray(size: Int): Array<out Any?> {
        // Every slot starts null. Size is passed to arrayOfNulls unchanged, so a negative size
        // throws there.
        when (type) {
            0 -> return arrayOfNulls<AspectRatio>(size)
            1 ->  return arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            2 ->  return arrayOfNulls<MediaDescriptionCompat>(size)
            3 ->  return arrayOfNulls<MediaMetadataCompat>(size)
            4 ->  return arrayOfNulls<RatingCompat>(size)
            5 ->  return arrayOfNulls<ResultReceiver>(size)
            6 ->  return arrayOfNulls<ActivityResult>(size)
            7 ->  return arrayOfNulls<IntentSenderRequest>(size)
            8 ->  return arrayOfNulls<LocalMedia>(size)
            9 ->  return arrayOfNulls<LocalMediaFolder>(size)
            10 ->  return arrayOfNulls<IAndroidInfo>(size)
            11 ->  return arrayOfNulls<IApkInfo>(size)
            12 ->  return arrayOfNulls<IDeviceInfo>(size)
            13 ->  return arrayOfNulls<UnguessableToken>(size)
            14 ->  return arrayOfNulls<ParcelImpl>(size)
            15 ->  return arrayOfNulls<zzd>(size)
            16 ->  return arrayOfNulls<ViewParams>(size)
            17 ->  return arrayOfNulls<BinderWrapper>(size)
            else ->  return arrayOfNulls<Timestamp>(size)
        }
    }
}
