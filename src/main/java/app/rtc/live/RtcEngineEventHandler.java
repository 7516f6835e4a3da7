/*
 * Receives engine events from AliRtcEngine and forwards failed connections, join outcomes and
 * errors to the owning plugin by posting runnables to its main-thread handler.
 */
package app.rtc.live;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;

import java.util.HashMap;

public final class RtcEngineEventHandler extends AliRtcEngineEventListener {
   public final TbLiveRtcPlugin owner;

   public RtcEngineEventHandler(TbLiveRtcPlugin owner) {
      this.owner = owner;
   }

   @Override
   public final void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
      // Only the Failed status is forwarded; every other status change is dropped here.
      if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
         this.owner.mainHandler.post(() -> {
            HashMap msg = TbLiveRtcPlugin.createEvent("error");
            // The reason must be non-null. Its numeric value is embedded in the message text.
            msg.put("message", "connection failed (reason " + reason.value + ")");
            this.owner.sendEvent(msg);
         });
      }
   }

   @Override
   public final void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
      // The result code is posted whether the join succeeded or not; channel, userId and elapsed
      // are not passed on. Zero sends a bare "joined" event; any other code becomes an "error"
      // event carrying it.
      this.owner.mainHandler.post(() -> {
         if (result == 0) {
            this.owner.sendEvent(TbLiveRtcPlugin.createEvent("joined"));
         } else {
            HashMap map = TbLiveRtcPlugin.createEvent("error");
            map.put("code", result);
            map.put("message", "joinChannel failed");
            this.owner.sendEvent(map);
         }
      });
   }

   @Override
   public final void onOccurError(int error, String message) {
      this.owner.mainHandler.post(new PixelCopyRequest(error, 0, this, message));
   }
}
