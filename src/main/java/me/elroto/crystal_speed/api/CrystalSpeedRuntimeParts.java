/*
 * Lets one caller store three class_630 parts and per-thread spin and age values for later code to
 * read back. The parts are volatile statics that every thread sees. The spin and age values are
 * thread-local and default to 0.
 */
package me.elroto.crystal_speed.api;

import net.minecraft.class_630;

public final class CrystalSpeedRuntimeParts {
    private static volatile class_630 OUTER;
    private static volatile class_630 INNER;
    private static volatile class_630 CORE;

    private static final ThreadLocal<Float> SPIN_DEGREES = ThreadLocal.withInitial(() -> 0.0f);
    private static final ThreadLocal<Float> BASE_AGE = ThreadLocal.withInitial(() -> 0.0f);

    private CrystalSpeedRuntimeParts() {
    }

    /**
     * Null arguments are skipped, so earlier parts are kept. For example, set(a, null, c) replaces
     * OUTER and CORE but leaves INNER unchanged.
     */
    public static void set(class_630 outer, class_630 inner, class_630 core) {
        if (outer != null) {
            OUTER = outer;
        }
        if (inner != null) {
            INNER = inner;
        }
        if (core != null) {
            CORE = core;
        }
    }

    /**
     * Returns null until set has supplied a non-null outer part.
     */
    public static class_630 outer() {
        return OUTER;
    }

    public static class_630 inner() {
        return INNER;
    }

    public static class_630 core() {
        return CORE;
    }

    public static void setSpinDegrees(float degrees) {
        SPIN_DEGREES.set(degrees);
    }

    public static float spinDegrees() {
        return SPIN_DEGREES.get();
    }

    public static void setBaseAge(float age) {
        BASE_AGE.set(age);
    }

    public static float baseAge() {
        return BASE_AGE.get();
    }
}
