/*
 * Callback receiving a single ResultData once a result is available.
 */
package app.callkit.listener;

import app.installation.ResultData;

public interface ResultCallback {
   void onResult(ResultData result);
}
