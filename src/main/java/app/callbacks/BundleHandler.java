/*
 * Callback contract that receives one Android Bundle through a single method.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleHandler {
    void onBundle(Bundle bundle);
}
