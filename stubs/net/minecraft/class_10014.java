// Stand-in for Minecraft's EndCrystalEntityRenderState (class_10014): what one frame draws of an End Crystal.
package net.minecraft;

public class class_10014 {
    public float field_53328;
    public boolean baseVisible;
}
