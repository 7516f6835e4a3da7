/*
 * Bundles a dispatcher, a transform and a supplier with a SessionVideoPlayer built from this
 * session, plus two mutable flags for the prepared and released states.
 */
package app.feed.player;

import app.callbacks2.Supplier;
import app.callbacks2.Transform;

import com.quanorix.tb_video_player.SessionVideoPlayer;

public final class PlayerSession {
    public final CallbackDispatcher host;
    public final Transform          transform;
    public final Supplier           supplier;
    public final SessionVideoPlayer videoPlayer;

    public boolean isPrepared;
    public boolean isReleased;

    public PlayerSession(CallbackDispatcher host, Transform transform, Supplier supplier) {
        this.host      = host;
        this.transform = transform;
        this.supplier  = supplier;
        // The player gets this session only after the three fields are set, so it sees them filled
        // in while both flags are still false.
        this.videoPlayer = new SessionVideoPlayer(this);
    }
}
