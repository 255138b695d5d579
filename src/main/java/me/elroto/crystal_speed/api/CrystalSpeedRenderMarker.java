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

    private static final ThreadLocal<Layer> TL = ThreadLocal.withInitial(() -> Layer.NONE);

    private CrystalSpeedRenderMarker() {
    }

    public static void set(Layer layer) {
        TL.set(layer == null ? Layer.NONE : layer);
    }

    public static Layer current() {
        return TL.get();
    }

    public static void clear() {
        TL.set(Layer.NONE);
    }
}
