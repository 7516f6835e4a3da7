/*
 * Shows success, error and start drawables in the wrapped ImageView, and keeps any Animatable
 * drawable running only while the lifecycle is started. The lifecycle callbacks set isRunning and
 * the drawable callbacks swap the image. Both paths end in updateAnimation, which starts or stops
 * the current drawable to match isRunning, so the order in which images and lifecycle events
 * arrive does not matter.
 */
package image.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A [ViewTarget] that sets the result [Drawable] on the wrapped [ImageView] and starts/stops
 * [Animatable] drawables automatically.
 */
internal class ImageViewTarget(
    override val view: ImageView
) : ViewTarget,
    DefaultLifecycleObserver {

    var isRunning = false

    override fun onStart(owner: LifecycleOwner) {
        isRunning = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        isRunning = false
        updateAnimation()
    }

    override fun onSuccess(drawable: Drawable?) = setDrawable(drawable)

    override fun onError(drawable: Drawable?) = setDrawable(drawable)

    override fun onStart(drawable: Drawable?) = setDrawable(drawable)

    /**
     * The outgoing drawable is stopped before it is replaced, so it does not keep animating after
     * it leaves the view. The new drawable then gets its state from updateAnimation.
     */
    fun setDrawable(drawable: Drawable?) {
        view.apply {
            (this.drawable as? Animatable)?.stop()
            setImageDrawable(drawable)
        }
        updateAnimation()
    }

    fun updateAnimation() {
        (view.drawable as? Animatable)?.run { if (isRunning) start() else stop() }
    }

    override fun toString() = "ImageViewTarget(view=$view)"

    /**
     * Two targets on the same ImageView are equal, which matches hashCode, so they collapse to one
     * entry in hash-based collections.
     */
    override fun equals(other: Any?) = this === other || (other is ImageViewTarget && view == other.view)

    override fun hashCode() = view.hashCode()
}
