/*
 * Supplies the outline for a CircleImageView. When its t flag is set, the view's background
 * outline is used; otherwise a rounded rectangle is built from b.
 */
package app.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final CircleImageView circleImage;

    public CircleOutlineProvider(CircleImageView circleImageView) {
        this.circleImage = circleImageView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        CircleImageView circleImageView = this.circleImage;
        if (circleImageView.t) {
            ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
        } else {
            Rect rect = new Rect();
            circleImageView.b.roundOut(rect);
            // The radius is half the width of the rounded-out rectangle, so a square of width 100
            // gets radius 50, a full circle.
            outline.setRoundRect(rect, rect.width() / 2.0f);
        }
    }
}
