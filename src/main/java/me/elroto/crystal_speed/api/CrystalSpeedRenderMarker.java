/*
 * Records which crystal render layer the current thread is drawing, so code that runs later in the
 * same render pass can read the layer.
 */
package me.elroto.crystal_speed.api;

public final class CrystalSpeedRenderMarker {
    public enum Layer {
        NONE,
        CORE,
        OUTER_BASE,
        OUTER_EXTRA,
        INNER_BASE,
        INNER_EXTRA
    }

    /**
     * Each thread keeps its own value and starts at NONE, so a layer set on one thread is never
     * seen by another.
     */
    private static final ThreadLocal<Layer> CURRENT_LAYER = ThreadLocal.withInitial(() -> Layer.NONE);

    private CrystalSpeedRenderMarker() {
    }

    public static void set(Layer layer) {
        // Passing null stores NONE, the same result as clear().
        CURRENT_LAYER.set(layer == null ? Layer.NONE : layer);
    }

    public static Layer current() {
        return CURRENT_LAYER.get();
    }

    public static void clear() {
        CURRENT_LAYER.set(Layer.NONE);
    }
}
