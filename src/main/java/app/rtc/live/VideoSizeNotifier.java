/*
 * Runnable posted to the main thread that reports one user's video size to the plugin through
 * notifyVideoSize.
 */
package app.rtc.live;

public final class VideoSizeNotifier implements Runnable {
    // 0: resolution changed, 1: first remote frame drawn.
    public final int code;
    public final RtcNotifyHandler owner;
    public final String uid;
    public final int width;
    public final int height;

    public VideoSizeNotifier(RtcNotifyHandler owner, String uid, int width, int height, int code) {
       this.code = code;
       this.owner = owner;
       this.uid = uid;
       this.width = width;
       this.height = height;
    }

    @Override
    public final void run() {
       // Both codes end in the same notifyVideoSize call, so a resolution change and a first drawn
       // frame are reported alike.
       switch (this.code) {
          case 0:
             TbLiveRtcPlugin.notifyVideoSize(this.owner.owner, this.uid, this.width, this.height);
             return;
          default:
             TbLiveRtcPlugin.notifyVideoSize(this.owner.owner, this.uid, this.width, this.height);
       }
    }
 }
