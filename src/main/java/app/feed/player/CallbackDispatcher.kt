/*
 * Routes a two-argument callback to one of five behaviours chosen by kind, and target supplies
 * what each behaviour needs. Kind 0 schedules a runnable on a Media3FeedController's main handler
 * after a delay. Kinds 1 and 2 search a char sequence from a start index and return an (index,
 * length) pair, or null when nothing is found. Kind 3 calls g on a control reached through an o_2,
 * and any other kind folds one coroutine context element while checking where an emission came
 * from. Arguments arrive untyped and are cast per kind, so a kind paired with the wrong payload
 * fails with ClassCastException.
 */
package app.feed.player

import androidx.camera.core.impl.A_2

import com.hiennv.flutter_callkit_incoming.g_2
import com.quanorix.tb_video_player.Media3FeedController

import dev.steenbakker.mobile_scanner.o_2

import kotlinx.coroutines.d0_2
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.k0_2

import app.callbacks2.Merger
import app.callbacks2.Supplier

class CallbackDispatcher(
    private val target: Any?,
    private val kind: Int
) : Merger {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val runnable = p1 as Runnable
                val delay = p2 as Long
                val self = target as Media3FeedController
                // Returns Unit rather than the Boolean from postDelayed, so a post that fails is
                // not reported to the caller.
                self.mainHandler.postDelayed(runnable, delay)
                return Unit
            }
            1 -> {
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                val strings = target as List<String>
                val match = when {
                    strings.size == 1 -> {
                        val single = strings.single()
                        val index = input.indexOf(single, startIndex, ignoreCase = false)
                        if (index < 0) null else index to single
                    }
                    else -> {
                        // Scans every position from max(startIndex, 0) up to input.length
                        // inclusive and, at each one, takes the first string in list order that
                        // matches there; the earliest position wins and list order only breaks
                        // ties, so ["ab", "a"] in "xab" gives (1, "ab").
                        val from = startIndex.coerceAtLeast(0)
                        if (input is String) {
                            (from..input.length).firstNotNullOfOrNull { index ->
                                strings.firstOrNull { s -> s.regionMatches(0, input, index, s.length, ignoreCase = false) }
                                    ?.let { s -> index to s }
                            }
                        } else {
                            (from..input.length).firstNotNullOfOrNull { index ->
                                strings.firstOrNull { s -> s.regionMatches(0, input, index, s.length, ignoreCase = false) }
                                    ?.let { s -> index to s }
                            }
                        }
                    }
                }
                return match?.let { m -> m.first to m.second.length }
            }
            2 -> {
                val chars = target as CharArray
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                // A hit is always one character long, and when no char from the array occurs at or
                // after startIndex, indexOfAny gives -1 and the result is null.
                val first = input.indexOfAny(chars, startIndex, ignoreCase = false)
                return if (first < 0) null else first to 1
            }
            3 -> {
                val enabled = p1 as Boolean
                val onFailure = p2 as Supplier
                val self = target as o_2
                val control = self.i?.c()
                val future = if (control != null) ((control as U.i).d as A_2).g(enabled) else null
                // onFailure runs at once when there is no control or g returns null; otherwise a
                // g_2 wrapping the future and onFailure is registered as the future's listener.
                if (future == null) onFailure.get() else future.addListener(g_2(5, future, onFailure), s0.e_2.b(self.a))
                return Unit
            }
            else -> {
                val collector = target as SafeCollector<*>
                var count = p1 as Int
                val element = p2 as B7.e_2
                val rawKey = element.key
                val collectElement = collector.collectContext.k(rawKey)
                // For the job key, the emitting job must be the collecting job or reachable from
                // it through a chain of q_2 jobs; the walk climbs parents until it reaches
                // collectJob, a null parent or a job of another type, and ending anywhere but
                // collectJob raises IllegalStateException.
                if (rawKey === kotlinx.coroutines.v_2.b) {
                    val collectJob = collectElement as d0_2?
                    var pj: d0_2? = element as d0_2
                    while (true) {
                        if (pj == null) break
                        // If pj is the collecting Job then we are great
                        if (pj === collectJob) break
                        // Otherwise, be sure that pj is some sort of scoping Job and find its parent
                        if (pj !is Z7.q_2) break
                        val handle = k0_2.b.get(pj) as kotlinx.coroutines.n_2?
                        pj = handle?.parent
                    }
                    // Another job, report error
                    if (pj !== collectJob) {
                        val baseMsg = "Flow invariant is violated:" +
                            "\n\t\tEmission from another coroutine is detected." +
                            "\n\t\tChild of $pj, expected child of $collectJob." +
                            "\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited." +
                            "\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        error(baseMsg)
                    }
                    if (collectJob != null) {
                        // The job key adds to count only when the collecting context has a job of
                        // its own.
                        count++
                    }
                } else {
                    // Plain context element, count only objects with the matching keys
                    count = if (element !== collectElement) Int.MIN_VALUE else count + 1
                }
                return count
            }
        }
    }
}
