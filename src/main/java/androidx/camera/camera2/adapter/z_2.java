/*
 * Routes a Throwable or null to one of three completer calls and always returns Unit. Null goes to
 * b(null), a CancellationException goes to c(), and any other throwable goes to d(throwable).
 */
package androidx.camera.camera2.adapter;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import app.callbacks2.Transform;

public final class z_2 implements Transform {

    public final androidx.concurrent.futures.b_2 completer;

    public z_2(androidx.concurrent.futures.b_2 completer) {
        this.completer = completer;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        if (throwable != null) {
            // Cancellation is tested first; without this check a CancellationException would also
            // reach d.
            if (throwable instanceof CancellationException) {
                this.completer.c();
            } else {
                this.completer.d(throwable);
            }
        } else {
            this.completer.b(null);
        }
        return Unit.INSTANCE;
    }
}
