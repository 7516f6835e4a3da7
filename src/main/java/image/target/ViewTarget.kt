/*
 * A target that shows the drawables of a load in its view: one when the load starts, on success
 * and on error.
 */
package image.target

import android.graphics.drawable.Drawable
import android.view.View

interface ViewTarget {
    val view: View

    fun onStart(drawable: Drawable?)

    fun onSuccess(drawable: Drawable?)

    fun onError(drawable: Drawable?)
}
