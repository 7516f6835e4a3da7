/*
 * Flow whose collect behavior is chosen by the kind tag set at construction, with each branch
 * adapting a different source object to the collector. Every branch follows the same suspension
 * rule. If the inner call returns the COROUTINE_SUSPENDED marker, that marker is passed straight
 * up. Otherwise collection has finished and Unit is returned.
 */
package androidx.camera.camera2.adapter;

import androidx.work.impl.constraints.WorkConstraintsTracker$track$$inlined$combine$1$3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class K_2 implements kotlinx.coroutines.flow.f_2 {

    public final int a;
    public final Object b;

    public K_2(Object source, int kind) {
        this.a = kind;
        this.b = source;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.g_2 collector, Continuation continuation) {
        int kind = this.a;
        Unit unit = Unit.INSTANCE;
        Object source = this.b;
        switch (kind) {
            case 0:
                // Kind 0: b is a flow, and its values reach the collector through a J_2 wrapper.
                Object collected = ((kotlinx.coroutines.flow.f_2) source).collect(new J_2(collector), continuation);
                // The marker is returned untouched so the caller suspends; any other result is
                // reported as Unit.
                return collected == kotlin.coroutines.intrinsics.a_2.getCOROUTINE_SUSPENDED() ? collected : unit;
            case 1:
                // Kinds 1 and 3: b is an n_2 collected through a wrapper around the collector.
                Object collectedState = ((kotlinx.coroutines.flow.n_2) source).collect(new androidx.datastore.core.l_2(collector), continuation);
                return collectedState == kotlin.coroutines.intrinsics.a_2.getCOROUTINE_SUSPENDED() ? collectedState : unit;
            case 2:
                // Kind 2: b is an array of flows combined by flow.internal.b_2.a, using a G_2
                // built from the same array and a WorkConstraintsTracker combine transform.
                Object combined = kotlinx.coroutines.flow.internal.b_2.a(collector, (kotlinx.coroutines.flow.f_2[]) source,
                        new androidx.camera.camera2.pipe.compat.G_2((kotlinx.coroutines.flow.f_2[]) source, 4),
                        new WorkConstraintsTracker$track$$inlined$combine$1$3(3, null), continuation);
                return combined == kotlin.coroutines.intrinsics.a_2.getCOROUTINE_SUSPENDED() ? combined : unit;
            case 3:
                Object collectedWork = ((kotlinx.coroutines.flow.n_2) source).collect(new androidx.work.impl.workers.a_2(collector), continuation);
                return collectedWork == kotlin.coroutines.intrinsics.a_2.getCOROUTINE_SUSPENDED() ? collectedWork : unit;
            default:
                // Any other kind treats b itself as one value and emits it once.
                Object emitted = collector.emit(source, continuation);
                return emitted == kotlin.coroutines.intrinsics.a_2.getCOROUTINE_SUSPENDED() ? emitted : unit;
        }
    }
}
