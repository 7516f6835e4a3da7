/*
 * Stand-in for the Flutter embedding: the view that shows the Flutter UI. In the stand-in it draws
 * nothing; FlutterFragmentActivity sets one as its content.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
