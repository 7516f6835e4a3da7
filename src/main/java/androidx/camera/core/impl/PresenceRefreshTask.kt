/*
 * Runs one retry step: kinds other than 0 re-submit the task as kind 0 on the owner's executor,
 * where it triggers a refresh and passes on one fewer attempt.
 */
package androidx.camera.core.impl

import logging.Log2

class PresenceRefreshTask(
    @JvmField
    val owner: J_2,
    @JvmField
    val items: List<*>,
    @JvmField
    val attempts: Int,
    @JvmField
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // A stale task stops here once the flag clears or the owner's list no longer
                // equals this task's list.
                if (this.owner.l.get() && owner.k == this.items) {
                    Log2.log(
                        "CameraPresencePrvdr",
                        "Triggering refresh. Attempts left: ${this.attempts}"
                    )
                    owner.h?.a()
                    owner.d(this.attempts - 1, this.items)
                }
            }

            else -> owner.a.execute(PresenceRefreshTask(this.owner, this.items, this.attempts, 0))
        }
    }
}
