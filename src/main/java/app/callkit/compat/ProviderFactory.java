/*
 * Contract turning a context, a name and a ModeProvider into a ProviderResult.
 */
package app.callkit.compat;

import android.content.Context;

public interface ProviderFactory {
   ProviderResult createProvider(Context context, String name, ModeProvider modeProvider);
}
