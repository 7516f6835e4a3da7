/*
 * Holds two lazily created values built from ServiceProvider factories 4 and 5. It also builds
 * surface combinations that pair a PRIV stream with a JPEG or a JPEG_R stream.
 */
package androidx.camera.camera2.adapter;

import app.lazy.LazyValue;
import app.measurement.ConfigHelpers;
import app.providers.ServiceProvider;

import androidx.camera.core.impl.SurfaceConfig$ConfigSize;
import androidx.camera.core.impl.SurfaceConfig$ConfigType;
import androidx.camera.core.impl.W0_2;
import androidx.camera.core.impl.Y0_2;

import java.util.ArrayList;

public abstract class F_2 {

    public static final LazyValue a = kotlin.a_2.a(new ServiceProvider(4));
    public static final LazyValue b = kotlin.a_2.a(new ServiceProvider(5));

    /**
     * Returns exactly two W0_2 combinations in a fixed order: PRIV with JPEG first, then PRIV with
     * JPEG_R. Both use the same two sizes and Y0_2.e for every surface.
     */
    public static ArrayList a(SurfaceConfig$ConfigSize privSize, SurfaceConfig$ConfigSize jpegSize) {
        ArrayList list = new ArrayList<>();
        W0_2 jpegCombination = new W0_2();
        jpegCombination.a(ConfigHelpers.createSurfaceConfig(SurfaceConfig$ConfigType.PRIV, privSize, Y0_2.e));
        jpegCombination.a(ConfigHelpers.createSurfaceConfig(SurfaceConfig$ConfigType.JPEG, jpegSize, Y0_2.e));
        list.add(jpegCombination);
        // A fresh W0_2 is built for the second entry, so the two list items are separate objects.
        W0_2 jpegRCombination = new W0_2();
        jpegRCombination.a(ConfigHelpers.createSurfaceConfig(SurfaceConfig$ConfigType.PRIV, privSize, Y0_2.e));
        jpegRCombination.a(ConfigHelpers.createSurfaceConfig(SurfaceConfig$ConfigType.JPEG_R, jpegSize, Y0_2.e));
        list.add(jpegRCombination);
        return list;
    }
}
