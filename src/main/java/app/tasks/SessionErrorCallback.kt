/*
 * Answers a session error by giving the target use case a fresh session config and then calling
 * its s(). The mode picks the path: any nonzero mode rebuilds from the Size payload through
 * J(size).c(), while mode 0 first releases the old error handle and surface, calls d() on the
 * reset target, and builds a new session from the current config and stream spec.
 */
package app.tasks

import android.util.Size
import androidx.camera.core.impl.SessionConfig.SessionError
import app.util.ListFactory
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import java.util.Collections
import java.util.Objects

/**
 * Rebuilds and resets the session of a use case after its session reports an error.
 */
class SessionErrorCallback(
    val target: androidx.camera.core.h_2,
    val payload: Any?,
    val mode: Int
) : androidx.camera.core.impl.P0_2 {
    /**
     * Invoked when session errors occur.
     * @param session The session causing the error.
     * @param sessionError The session error that occurred.
     */
    override fun a(session: androidx.camera.core.impl.S0_2?, sessionError: SessionError?) {
        // A nonzero mode needs an S_2 target with a Size payload; mode 0 needs a SurfaceUseCase
        // with a SessionResetTarget, and a wrong pairing throws ClassCastException here.
        if (mode != 0) {
            val useCase = target as androidx.camera.camera2.impl.S_2
            val size = payload as Size
            useCase.G(ListFactory.singletonListOf(useCase.J(size).c()))
            useCase.s()
        } else {
            val useCase = target as SurfaceUseCase
            val resetTarget = payload as SessionResetTarget
            // When e() is null the method returns before anything is released or rebuilt.
            if (useCase.e() == null) {
                return
            }

            z2_2.b()
            // The old handle and surface are released and their fields nulled before the new
            // builder is made, so neither field ever points at a released object.
            val errorHandle = useCase.sessionErrorHandle
            if (errorHandle != null) {
                errorHandle.b()
                useCase.sessionErrorHandle = null
            }
            val surface = useCase.sessionSurface
            if (surface != null) {
                surface.a()
                useCase.sessionSurface = null
            }
            resetTarget.d()
            useCase.g()

            val config = useCase.i as androidx.camera.core.impl.j0_2

            // A null j throws NullPointerException here, after the old resources are already
            // released.
            val streamSpec = useCase.j!!

            val sessionBuilder = useCase.createSessionBuilder(config, streamSpec)
            useCase.sessionBuilder = sessionBuilder
            // The builder's single config goes into a one-element read-only list; requireNonNull
            // throws if c() returns null.
            val list = ArrayList<androidx.camera.core.impl.S0_2>(1)
            list.add(Objects.requireNonNull(sessionBuilder.c()))
            val unmodifiableList = Collections.unmodifiableList(list)
            useCase.G(unmodifiableList)
            useCase.s()
        }
    }
}
