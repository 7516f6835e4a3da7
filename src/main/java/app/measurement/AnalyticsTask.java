/*
 * Runs one of two deferred measurement jobs chosen by kind: kind 0 stores a session timeout and
 * logs it, while any other kind clears the stored analytics state and queues a matching reset on
 * the service client. Both reach their collaborators through manager.service cast to
 * MeasurementService, and each component is passed to its check method before it is used.
 */
package app.measurement;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.C4_2;
import com.google.android.gms.internal.measurement.I4_2;
import com.google.android.gms.measurement.internal.zzt;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class AnalyticsTask implements Runnable {
    public final int kind;
    public final long value;
    public final AnalyticsManager manager;

    /**
     * Kind 1 skips the null check that every other kind applies to manager.
     */
    public AnalyticsTask(AnalyticsManager manager, long value, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.value = value;
                this.manager = manager;
                return;
            default:
                this.value = value;
                Objects.requireNonNull(manager);
                this.manager = manager;
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MeasurementService service = (MeasurementService) this.manager.service;
                PersistedState state = service.storage;
                MeasurementService.checkStorage(state);
                // value is the timeout to persist, and the log line reports the same number.
                state.sessionTimeout.set(this.value);
                Logger logger = service.logger;
                MeasurementService.checkLogger(logger);
                logger.info.logValue(Long.valueOf(this.value), "Session timeout duration set");
                return;
            }
            default: {
                AnalyticsManager manager = this.manager;
                // Thread and readiness checks come first, before any stored state is changed.
                manager.ensureThread();
                manager.ensureReady();
                MeasurementService service = (MeasurementService) manager.service;
                Logger logger = service.logger;
                MeasurementService.checkLogger(logger);
                logger.info.log("Resetting analytics data (FE)");
                I4_2 tracker = service.sessionTracker;
                MeasurementService.checkComponent(tracker);
                tracker.r();
                C4_2 timer = tracker.f;
                timer.d.d();
                ((MeasurementService) timer.a).clock.getClass();
                // Both timer fields receive the same elapsedRealtime reading, so the span between
                // them restarts at zero.
                timer.c = timer.b = SystemClock.elapsedRealtime();
                service.getAppStore().reset();
                // The enabled state is read before the stored fields are cleared; its negation
                // later becomes disabledAfterReset.
                boolean enabled = service.isEnabled();
                PersistedState state = service.storage;
                MeasurementService.checkStorage(state);
                state.lastResetTime.set(this.value);
                MeasurementService owner = (MeasurementService) state.service;
                PersistedState ownerState = owner.storage;
                MeasurementService.checkStorage(ownerState);
                // The stored instance id is cleared only when the owner's copy is non-empty.
                if (!TextUtils.isEmpty(ownerState.instanceId.get())) {
                    state.instanceId.set(null);
                }
                state.counter.set(0L);
                state.timestamp.set(0L);
                if (!owner.config.isConfigured()) {
                    state.setEnabled(!enabled);
                }
                state.pendingValue.set(null);
                state.pendingTime.set(0L);
                state.consent.set(null);
                ServiceClient client = service.getServiceClient();
                client.ensureThread();
                client.ensureReady();
                // App info is built before the local data store is reset, and that snapshot is
                // what the queued ServiceCall carries.
                zzt appInfo = client.buildAppInfo(false);
                client.prepareReset();
                ((MeasurementService) client.service).getDataStore().resetState();
                client.post(new ServiceCall(client, appInfo, 0));
                MeasurementService.checkComponent(tracker);
                tracker.e.s();
                manager.disabledAfterReset = !enabled;
                service.getServiceClient().requestData(new AtomicReference<>());
                return;
            }
        }
    }
}
