/*
 * Builds the three video picture-in-picture remote actions (rewind, play/pause toggle and forward)
 * through the controller's createAction.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.RemoteAction

internal class VideoPipChannelActions(private val controller: VideoPipController) : (Boolean) -> List<RemoteAction> {
    override fun invoke(isPlaying: Boolean): List<RemoteAction> {
        // The middle action's icon and label follow isPlaying, but it sends toggle in both states.
        return listOf(
            controller.createAction(R.drawable.pip_action_rewind, R.string.pip_action_rewind, "rewind"),
            if (isPlaying) controller.createAction(R.drawable.pip_action_pause, R.string.pip_action_pause, "toggle")
            else controller.createAction(R.drawable.pip_action_play, R.string.pip_action_play, "toggle"),
            controller.createAction(R.drawable.pip_action_forward, R.string.pip_action_forward, "forward")
        )
    }
}
