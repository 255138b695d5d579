/*
 * Mixin accessor that exposes four class_630 fields of class_9946; the renderer mixin casts its
 * class_9946 field to this interface and reads three.
 */
package me.elroto.crystal_speed.mixin;

import net.minecraft.class_630;
import net.minecraft.class_9946;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_9946.class)
public interface EndCrystalEntityModelAccessor {
    @Accessor("field_52899")
    class_630 crystal_speed$getBase();

    @Accessor("field_52900")
    class_630 crystal_speed$getOuterGlass();

    @Accessor("field_52901")
    class_630 crystal_speed$getInnerGlass();

    @Accessor("field_52902")
    class_630 crystal_speed$getCube();
}
