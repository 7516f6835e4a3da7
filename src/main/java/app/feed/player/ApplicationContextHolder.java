/*
 * Keeps the application-wide context of whatever context is passed in, not that context itself.
 */
package app.feed.player;

import android.content.Context;

public final class ApplicationContextHolder {

    public final Context appContext;

    public ApplicationContextHolder(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
