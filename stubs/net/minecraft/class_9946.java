// Stand-in for Minecraft's EndCrystalEntityModel (class_9946): base, outer glass, inner glass and cube, posed for a render state.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class class_9946 {
    private final class_630 field_52899 = new class_630(List.of(new class_630.class_628(-6, 0, -6, 12, 4, 12)), Map.of());
    private final class_630 field_52902 = glass(6.0F, Map.of());
    private final class_630 field_52901 = glass(7.0F, Map.of("cube", field_52902));
    private final class_630 field_52900 = glass(8.0F, Map.of("inner_glass", field_52901));
    private final class_630 root = new class_630(List.of(), new TreeMap<>(Map.of("base", field_52899, "outer_glass", field_52900)));

    private static class_630 glass(float size, Map<String, class_630> children) {
        return new class_630(List.of(new class_630.class_628(-size / 2, -size / 2, -size / 2, size, size, size)), children);
    }

    /** The glass rests 2 blocks up, lifted by the bounce; outer glass, inner glass and cube each turn 3 degrees a tick. */
    public void setAngles(class_10014 state) {
        field_52899.field_3665 = state.baseVisible;
        field_52900.pivotY = 16.0F * (2.0F + class_892.method_23155(state.field_53328));
        float yaw = (float) Math.toRadians(state.field_53328 * 3.0F);
        field_52900.yaw = yaw;
        field_52901.yaw = yaw;
        field_52902.yaw = yaw;
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        root.method_22698(matrices, vertices, light, overlay);
    }
}
