/*
 * Packs many small callbacks into one function object. The caseId value picks the branch, receiver
 * and argument carry values captured at construction, and p1 is the value passed at call time.
 * Most branches treat p1 as a database connection and insert an entity through a DAO's insert
 * adapter, run a workspec UPDATE, or read work rows by tag. The other branches route a completion
 * outcome, remove an entry from a collection under a lock, or forward to another callback. Every
 * branch casts its inputs, so a caseId paired with the wrong payload fails with
 * ClassCastException.
 */
package work.db

import android.webkit.JsPromptResult
import androidx.camera.camera2.impl.X_2
import androidx.camera.camera2.impl.s0_2
import androidx.camera.core.UseCase
import androidx.camera.core.impl.C_2
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.impl.constraints.c_2
import androidx.work.impl.utils.g_2
import com.google.android.gms.internal.mlkit_vision_common.Q3_2
import com.google.android.gms.internal.mlkit_vision_common.z_2
import configs.ConfigPair
import dev.steenbakker.mobile_scanner.o_2
import dispatch.HandlerDispatcher
import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.D_2
import kotlinx.coroutines.channels.m_2
import kotlinx.coroutines.channels.n_2
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.k0_2
import kotlinx.coroutines.p_2
import kotlinx.coroutines.q_2
import kotlinx.coroutines.t0_2
import maps.KeyedMap
import scheduling.ScheduledTask
import sqlite.Connection
import tracking.TrackedEntry
import tracking.Tracker

class WorkDatabaseAction(val caseId: Int, val receiver: Any?, val argument: Any?) :
        Function1<Any?, Any?> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(p1: Any?): Any? {
            // Case numbers are fixed by whoever builds the action, so renumbering a branch changes
            // what every existing construction runs.
            when (caseId) {
                // Insert branches discard the adapter's return value and always yield Unit.
                0 -> return (receiver as DependencyDaoImpl).insertAdapter.insert(p1 as Connection, argument as WorkDependency).run {
                    Unit
                }

                1 -> return (receiver as PreferenceDaoImpl).insertAdapter.insert(p1 as Connection, argument as Preference).run {
                    Unit
                }

                2 -> return (receiver as SystemIdInfoDaoImpl).insertAdapter.insert(p1 as Connection, argument as SystemIdInfo).run {
                    Unit
                }

                3 -> return (receiver as WorkNameDaoImpl).insertAdapter.insert(p1 as Connection, argument as WorkName).run {
                    Unit
                }

                // Reads every work spec carrying the captured tag, together with each spec's tags
                // and progress, and returns them as WorkInfoPojo rows.
                4 -> {
                    val tag = receiver as String
                    val dao = argument as WorkSpecDaoImpl
                    p1 as Connection

                    p1.run {
                        // The column order in this SELECT fixes the indexes read below: id is 0,
                        // state is 1, output is 2, and so on through stop_reason at 22. Adding or
                        // moving a column means shifting every index after it.
                        val sql =
                            "SELECT id, state, output, run_attempt_count, generation, required_network_type, " +
                                "required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, " +
                                "requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, " +
                                "content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, " +
                                "backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason " +
                                "FROM workspec WHERE id IN\n            (SELECT work_spec_id FROM worktag WHERE tag=?)"

                        return prepare(sql).use { prepared ->
                            prepared.bindText(1, tag)
                            val _tmpTagsMap = KeyedMap<String, MutableList<String>>()
                            val _tmpProgressMap = KeyedMap<String, MutableList<Data>>()
                            // The first pass only collects ids. It seeds an empty tag list and an
                            // empty progress list for each id, so the fetches below have keys to
                            // fill and the second pass always finds them. A repeated id keeps its
                            // first list.
                            while (prepared.step()) {
                                val _tmpKey = prepared.getText(0)
                                if (!_tmpTagsMap.containsKey(_tmpKey)) {
                                    _tmpTagsMap.put(_tmpKey, mutableListOf())
                                }
                                val _tmpKey_1 = prepared.getText(0)
                                if (!_tmpProgressMap.containsKey(_tmpKey_1)) {
                                    _tmpProgressMap.put(_tmpKey_1, mutableListOf())
                                }
                            }
                            // Rewinds the statement so the same result set can be walked again
                            // once the related rows are loaded.
                            prepared.reset()
                            // Both fetches use this same connection and fill the seeded lists in
                            // place, before any row object is built.
                            dao.fetchTags(this, _tmpTagsMap)
                            dao.fetchProgress(this, _tmpProgressMap)
                            val _result = mutableListOf<WorkInfoPojo>()
                            // The second pass builds one WorkInfoPojo per row, in the order the
                            // query returns them.
                            while (prepared.step()) {
                                val _tmpId: String
                                _tmpId = prepared.getText(0)
                                val _tmpState: WorkInfo.State
                                // State, backoff policy and network type are read as integers and
                                // turned into typed values by the z_2 functions.
                                _tmpState = z_2.f(prepared.getLong(1).toInt())
                                val _tmpOutput: Data
                                val _tmp: ByteArray
                                _tmp = prepared.getBlob(2)
                                _tmpOutput = Q3_2.a(_tmp)
                                val _tmpRunAttemptCount: Int
                                _tmpRunAttemptCount = prepared.getLong(3).toInt()
                                val _tmpGeneration: Int
                                _tmpGeneration = prepared.getLong(4).toInt()

                                val _tmpInitialDelay: Long
                                _tmpInitialDelay = prepared.getLong(14)
                                val _tmpIntervalDuration: Long
                                _tmpIntervalDuration = prepared.getLong(15)
                                val _tmpFlexDuration: Long
                                _tmpFlexDuration = prepared.getLong(16)

                                val _tmpBackoffPolicy: BackoffPolicy
                                _tmpBackoffPolicy = z_2.c(prepared.getLong(17).toInt())
                                val _tmpBackoffDelayDuration: Long
                                _tmpBackoffDelayDuration = prepared.getLong(18)
                                val _tmpLastEnqueueTime: Long
                                _tmpLastEnqueueTime = prepared.getLong(19)
                                val _tmpPeriodCount: Int
                                _tmpPeriodCount = prepared.getLong(20).toInt()
                                val _tmpScheduleRequestedAt: Long
                                _tmpScheduleRequestedAt = prepared.getLong(21)
                                val _tmpStopReason: Int
                                _tmpStopReason = prepared.getLong(22).toInt()
                                val _tmpRequiredNetworkType: NetworkType

                                _tmpRequiredNetworkType = z_2.d(prepared.getLong(5).toInt())
                                val _tmpRequiredNetworkRequest: g_2
                                _tmpRequiredNetworkRequest = z_2.i(prepared.getBlob(6))
                                val _tmpRequiresCharging: Boolean
                                val _tmp_2: Int
                                _tmp_2 = prepared.getLong(7).toInt()
                                // Constraint flags are stored as integers, and any nonzero value
                                // reads as true, so both 1 and -1 mean required.
                                _tmpRequiresCharging = _tmp_2 != 0
                                val _tmpRequiresDeviceIdle: Boolean
                                val _tmp_3: Int
                                _tmp_3 = prepared.getLong(8).toInt()
                                _tmpRequiresDeviceIdle = _tmp_3 != 0
                                val _tmpRequiresBatteryNotLow: Boolean
                                val _tmp_4: Int
                                _tmp_4 = prepared.getLong(9).toInt()
                                _tmpRequiresBatteryNotLow = _tmp_4 != 0
                                val _tmpRequiresStorageNotLow: Boolean
                                val _tmp_5: Int
                                _tmp_5 = prepared.getLong(10).toInt()
                                _tmpRequiresStorageNotLow = _tmp_5 != 0
                                val _tmpContentUpdateDelayMillis: Long
                                _tmpContentUpdateDelayMillis = prepared.getLong(11)
                                val _tmpContentMaxDelayMillis: Long
                                _tmpContentMaxDelayMillis = prepared.getLong(12)
                                val _tmpContentUriTriggers: Set<Constraints.ContentUriTrigger>
                                val _tmp_6: ByteArray
                                _tmp_6 = prepared.getBlob(13)
                                _tmpContentUriTriggers = z_2.a(_tmp_6)
                                val _tmpConstraints: Constraints
                                // These arguments are positional, so their order must match the
                                // Constraints constructor.
                                _tmpConstraints =
                                        Constraints(
                                            _tmpRequiredNetworkRequest,
                                            _tmpRequiredNetworkType,
                                            _tmpRequiresCharging,
                                            _tmpRequiresDeviceIdle,
                                            _tmpRequiresBatteryNotLow,
                                            _tmpRequiresStorageNotLow,
                                            _tmpContentUpdateDelayMillis,
                                            _tmpContentMaxDelayMillis,
                                            _tmpContentUriTriggers,
                                        )
                                val _tmpTagsCollection: List<String>
                                val _tmpKey_2: String
                                _tmpKey_2 = prepared.getText(0)
                                // getValue throws for an id that was never seeded, and the first
                                // pass seeds every id this query returns.
                                _tmpTagsCollection = _tmpTagsMap.getValue(_tmpKey_2)
                                val _tmpProgressCollection: List<Data>
                                val _tmpKey_3: String
                                _tmpKey_3 = prepared.getText(0)
                                _tmpProgressCollection = _tmpProgressMap.getValue(_tmpKey_3)
                                _result.add(
                                    WorkInfoPojo(
                                        id = _tmpId,
                                        state = _tmpState,
                                        output = _tmpOutput,
                                        initialDelay = _tmpInitialDelay,
                                        intervalDuration = _tmpIntervalDuration,
                                        flexDuration = _tmpFlexDuration,
                                        constraints = _tmpConstraints,
                                        runAttemptCount = _tmpRunAttemptCount,
                                        backoffPolicy = _tmpBackoffPolicy,
                                        backoffDelayDuration = _tmpBackoffDelayDuration,
                                        lastEnqueueTime = _tmpLastEnqueueTime,
                                        periodCount = _tmpPeriodCount,
                                        generation = _tmpGeneration,
                                        scheduleRequestedAt = _tmpScheduleRequestedAt,
                                        stopReason = _tmpStopReason,
                                        tags = _tmpTagsCollection,
                                        progress = _tmpProgressCollection,
                                    )
                                )
                            }
                            // A tag that matches nothing yields an empty list, not null.
                            _result
                        }
                    }
                }

                // Sets the state of one work spec, storing the state as the integer that z_2.g
                // gives.
                5 -> {
                    val state = receiver as WorkInfo.State
                    val id = argument as String
                    p1 as Connection

                    p1.run {
                        return prepare("UPDATE workspec SET state=? WHERE id=?").use { prepared ->
                            prepared.bindLong(1, z_2.g(state).toLong())
                            prepared.bindText(2, id)
                            prepared.step()
                            // This branch returns whatever this helper gives for the connection,
                            // not Unit.
                            androidx.room.util.a_2.h(this)
                        }
                    }
                }

                6 -> return (receiver as WorkSpecDaoImpl).insertAdapter.insert(p1 as Connection, argument as WorkSpec).run {
                    Unit
                }

                // Replaces the stored output of one work spec with its serialised bytes. An
                // unmatched id changes no rows and still returns Unit.
                7 -> {
                    val output = receiver as Data
                    val id = argument as String
                    p1 as Connection

                    p1.run {
                        prepare("UPDATE workspec SET output=? WHERE id=?")
                            .use {
                                it.bindBlob(1, Q3_2.c(output))
                                it.bindText(2, id)
                                it.step()
                            }
                    }
                    return Unit
                }

                8 -> return (receiver as WorkTagDaoImpl).insertAdapter.insert(p1 as Connection, argument as WorkTag).run {
                    Unit
                }

                // Merges the stored config pair for the use case passed at call time with the
                // camera info captured at construction.
                9 -> {
                    val configs = receiver as HashMap<UseCase, ConfigPair>
                    val cameraInfo = argument as C_2
                    return (p1 as UseCase)
                        .run {
                            // A use case with no entry in the map throws IllegalArgumentException;
                            // no merge happens.
                            val entry = configs
                                .get(this) ?: throw IllegalArgumentException(
                                "Required value was null."
                            )
                            entry.run { mergeConfigs(cameraInfo, first, second) }
                        }
                }

                // Removes the captured scheduled task from the dispatcher's handler, and p1 is
                // ignored.
                10 -> return p1.run {
                    (receiver as HandlerDispatcher).handler.removeCallbacks(argument as ScheduledTask)
                }

                // Completion handler. A null error means success, and the deferred's value is
                // forwarded. A CancellationException takes its own path, separate from other
                // failures.
                11 -> {
                    val deferred = receiver as D_2
                    val destination = argument as p_2
                    val error = p1 as Throwable?
                    if (error != null) {
                        if (error is CancellationException) {
                            (destination as k0_2).v(error)
                        } else {
                            (destination as q_2).h0(error)
                        }
                    } else {
                        (destination as q_2).Q(deferred.i())
                    }
                    return Unit
                }

                // Settles a future completer from a job's outcome. Cancellation is checked before
                // general failure because a CancellationException is also a Throwable. Success
                // passes the job's value.
                12 -> {
                    val completer = receiver as androidx.concurrent.futures.b_2
                    val job: k0_2 = argument as q_2
                    val error = p1 as Throwable?
                    if (error != null) {
                        if (error is CancellationException) {
                            completer.c()
                        } else {
                            completer.d(error)
                        }
                    } else {
                        completer.b(job.E())
                    }
                    return Unit
                }

                // Settles every waiter with the same outcome, with success carrying Unit, and then
                // drops those waiters from the owner's list.
                13 -> {
                    val waiters = receiver as List<p_2>
                    val owner = argument as X_2
                    val error = p1 as Throwable?
                    if (error != null) {
                        for (waiter in waiters) {
                            (waiter as q_2).h0(error)
                        }
                    } else {
                        for (waiter in waiters) {
                            (waiter as q_2).Q(Unit)
                        }
                    }
                    // The waiters are removed only after all of them are settled, and only while
                    // holding owner.d.
                    synchronized(owner.d) {
                        owner.f.removeAll(waiters)
                    }
                    return Unit
                }

                // Removes the captured job from the session's collection while holding the
                // session's lock, and p1 is ignored.
                14 -> {
                    val session = receiver as s0_2
                    val job = argument as d0_2
                    synchronized(session.k) {
                        session.w.remove(job)
                    }
                    return Unit
                }

                // Calls job.a(null) before passing the incoming state to the channel, and this
                // order is kept.
                15 -> {
                    val job = receiver as t0_2
                    val channel = argument as n_2
                    val state = p1 as c_2
                    job.a(null)
                    (channel as m_2).b(state)
                    return Unit
                }

                // Forwards an Int result to the callback, but reports 2 whenever the scanner's q
                // field is set, whatever p1 was.
                16 -> {
                    val callback = receiver as Function1<Int, Any?>
                    val scanner = argument as o_2
                    var result = p1 as Int?
                    if (scanner.q != null) {
                        result = 2
                    }
                    // If q is unset, a null p1 throws NullPointerException here, so callers must
                    // supply a value.
                    callback.invoke(result!!)
                    return Unit
                }

                // Hands the client, the prompt result and p1 to the client's helper and returns
                // whatever it returns.
                17 -> return WebChromeClientProxyApi.WebChromeClientImpl.j(
                    receiver as WebChromeClientProxyApi.WebChromeClientImpl,
                    argument as JsPromptResult,
                    p1 as ResultCompat,
                )

                else -> {
                    (receiver as Tracker).registry.remove(argument as TrackedEntry)
                    // Any caseId outside 0 to 17, negatives included, ends here: the tracked entry
                    // is removed from the tracker's registry.
                    return Unit
                }
            }
        }
    }
