/*
 * Interface of eight members: a no-argument action, an N0_2 setter, two boolean toggles, two
 * boolean queries, ControlOptions, and a surface check.
 */
package androidx.camera.camera2.adapter;

import app.tasks.ControlOptions;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.N0_2;
import androidx.camera.core.impl.S0_2;

public interface V_2 {

    void a();

    void b(N0_2 config);

    boolean c();

    void d(boolean enabled);

    void e(boolean enabled);

    ControlOptions f();

    boolean g(DeferrableSurface surface, S0_2 surfaceConfig);

    boolean h();
}
