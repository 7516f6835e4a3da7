/*
 * Answers a margin and a mode for a context and a name.
 */
package app.callkit.compat;

import android.content.Context;

public interface ModeProvider {
   int getMargin(Context context, String name);

   int getMode(Context context, String name, boolean flag);
}
