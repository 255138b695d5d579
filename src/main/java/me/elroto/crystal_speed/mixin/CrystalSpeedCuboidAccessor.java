/*
 * Mixin accessor interface that lets other code read the private field_3649 array on
 * class_630.class_628 objects.
 */
package me.elroto.crystal_speed.mixin;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class_628.class)
public interface CrystalSpeedCuboidAccessor {
    @Accessor("field_3649")
    class_630.class_593[] crystal_speed$getSides();
}
