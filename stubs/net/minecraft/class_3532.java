// Stand-in for Minecraft's MathHelper (class_3532): cosine and sine of a float.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /**
     * Exact Math here; Minecraft's reads a sine lookup table.
     */
    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }
}
