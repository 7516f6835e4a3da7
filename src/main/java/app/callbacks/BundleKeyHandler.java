/*
 * Callback contract that receives an Android Bundle together with one string key.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleKeyHandler {
    void onBundleKey(Bundle bundle, String key);
}
