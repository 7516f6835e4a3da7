/*
 * Receives engine events from AliRtcEngine and forwards failed connections, join outcomes and
 * errors to the owning plugin by posting runnables to its main-thread handler.
 */
package app.rtc.live;

import app.dispatch.ResultRunnable;
import app.tasks.DispatchRunnable;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;

public final class RtcEngineEventHandler extends AliRtcEngineEventListener {
   public final TbLiveRtcPlugin owner;

   public RtcEngineEventHandler(TbLiveRtcPlugin owner) {
      this.owner = owner;
   }

   @Override
   public final void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
      // Only the Failed status is forwarded; every other status change is dropped here.
      if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
         this.owner.mainHandler.post(new DispatchRunnable(22, this, reason));
      }
   }

   @Override
   public final void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
      // The result code is posted whether the join succeeded or not; channel, userId and elapsed
      // are not passed on.
      this.owner.mainHandler.post(new ResultRunnable(this, result, 1));
   }

   @Override
   public final void onOccurError(int error, String message) {
      this.owner.mainHandler.post(new PixelCopyRequest(error, 0, this, message));
   }
}
