// Stand-in for Minecraft's EndCrystalEntity (class_1511): its age in ticks and whether it shows its bottom.
package net.minecraft;

public class class_1511 {
    public int age;
    public boolean showBottom = true;

    public boolean method_6836() {
        return showBottom;
    }
}
