/*
 * Builds a lookup table from each Media3PreloadTarget ordinal to a case number: 1 for
 * SPECIFIED_RANGE, 2 for NOT_PRELOADED, and 0 for any other constant.
 */
package app.feed.player;

import com.quanorix.tb_video_player.Media3PreloadTarget;

/**
 * Zuordnung der {@link Media3PreloadTarget}-Konstanten zu switch-Fällen.
 */
public abstract class PreloadTargetSwitchMap {

    public static final int[] $SwitchMap$com$quanorix$tb_video_player$Media3PreloadTarget;

    static {
        int[] ordinals = new int[Media3PreloadTarget.values().length];
        // Each entry has its own try block, so a constant that is missing at run time raises
        // NoSuchFieldError and leaves only its own slot at 0.
        try {
            ordinals[Media3PreloadTarget.SPECIFIED_RANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Media3PreloadTarget.NOT_PRELOADED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$quanorix$tb_video_player$Media3PreloadTarget = ordinals;
    }
}
