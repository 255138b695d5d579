/*
 * Mixin accessor interface that exposes two fields of class_630.class_593, an array of
 * class_630.class_618 and a Vector3fc, through prefixed getters.
 */
package me.elroto.crystal_speed.mixin;

import net.minecraft.class_630;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class_593.class)
public interface CrystalSpeedQuadAccessor {
    @Accessor("comp_3184")
    class_630.class_618[] crystal_speed$getVertices();

    @Accessor("comp_3185")
    Vector3fc crystal_speed$getDirection();
}
