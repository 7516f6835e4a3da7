/*
 * Static pass-throughs to single platform calls: grabbing frames from a MediaMetadataRetriever,
 * building a DelegateLastClassLoader, and setting the two call activities to turn the screen on
 * and to show over the lock screen.
 */
package app.callkit.compat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.hiennv.flutter_callkit_incoming.CallkitIncomingActivity;
import com.hiennv.flutter_callkit_incoming.TransparentActivity;

import dalvik.system.DelegateLastClassLoader;

public abstract class DeviceScreenUtils {
   // Time -1 picks a representative frame.
   public static Bitmap getThumbnail(MediaMetadataRetriever retriever) {
      // The frame is scaled to fit inside 360 by 360 while keeping its aspect ratio, so a 16:9
      // video comes back 360 wide and about 202 high.
      return retriever.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 360, 360);
   }

   public static Bitmap getScaledThumbnail(MediaMetadataRetriever retriever, int width, int height) {
      return retriever.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
   }

   public static DelegateLastClassLoader createClassLoader(String dexPath, ClassLoader parent) {
      // After the boot classes, lookups try dexPath before parent, so classes in dexPath win over
      // same-named classes from the parent.
      return new DelegateLastClassLoader(dexPath, parent);
   }

   public static void noop() {
   }

   public static void setTurnScreenOn(CallkitIncomingActivity activity) {
      activity.setTurnScreenOn(true);
   }

   public static void setTurnScreenOn(TransparentActivity activity) {
      activity.setTurnScreenOn(true);
   }

   public static void setShowWhenLocked(CallkitIncomingActivity activity) {
      activity.setShowWhenLocked(true);
   }

   public static void setShowWhenLocked(TransparentActivity activity) {
      activity.setShowWhenLocked(true);
   }
}
