// Stand-in for Crystal Opacity's render state, the optional mod that Crystal Speed finds by reflection: it counts its calls.
package me.elroto.crystal_opacity.util;

import net.minecraft.class_630;

public final class CrystalOpacityRenderState {
    public static int enters;
    public static int exits;

    private CrystalOpacityRenderState() {
    }

    public static void enter(class_630 part) {
        enters++;
    }

    public static void exit() {
        exits++;
    }
}
