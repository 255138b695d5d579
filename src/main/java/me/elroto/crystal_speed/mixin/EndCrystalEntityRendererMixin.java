/*
 * Mixin into class_892 that publishes each crystal's age and three model parts to
 * CrystalSpeedRuntimeParts, and alters the static bounce calculation. At the head of method_3908
 * the state's field_53328 age is queued on a thread-local deque and published, and the parts are
 * read through the shadowed class_9946 cast to its accessor. Calls to method_23155 then take
 * queued ages in insertion order, republish them, and return a scaled age; the bounce result is
 * then shifted by a configured height offset.
 */
package me.elroto.crystal_speed.mixin;

import java.util.ArrayDeque;

import me.elroto.crystal_speed.api.CrystalSpeedRuntimeParts;
import me.elroto.crystal_speed.config.CrystalSpeedConfig;

import net.minecraft.class_10014;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1511;
import net.minecraft.class_4587;
import net.minecraft.class_630;
import net.minecraft.class_892;
import net.minecraft.class_9946;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_892.class)
public abstract class EndCrystalEntityRendererMixin {
    /**
     * Model instance owned by class_892, read on every method_3908 call to get the current parts.
     */
    @Shadow @Final private class_9946 field_53187;

    // Ages captured at render start, consumed in order by the static bounce calculation
    @Unique
    private static final ThreadLocal<ArrayDeque<Float>> crystal_speed$baseAges =
            ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Replaces the class_1511.method_6836 check in method_62417 with a constant false; require = 0
     * lets the mixin load even when no such call is found.
     */
    @Redirect(method = "method_62417", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1511;method_6836()Z"), require = 0)
    private boolean crystal_speed$hideBase(class_1511 crystal) {
        return false;
    }

    @Inject(method = "method_3908", at = @At("HEAD"))
    private void crystal_speed$renderHead(class_10014 crystalState, class_4587 matrices,
                                          class_11659 orderedRenderCommandQueue, class_12075 cameraRenderState,
                                          CallbackInfo ci) {
        float baseAge = crystalState.field_53328;
        // Queued per thread because the static method_23155 injector has no access to the render
        // state and needs this age later.
        crystal_speed$baseAges.get().addLast(baseAge);
        CrystalSpeedRuntimeParts.setBaseAge(baseAge);

        // Three degrees per age unit, not wrapped: age 40 gives 120 degrees.
        CrystalSpeedRuntimeParts.setSpinDegrees(baseAge * 3.0F);

        // The cast succeeds only because the accessor mixin is applied to class_9946.
        EndCrystalEntityModelAccessor accessor = (EndCrystalEntityModelAccessor) this.field_53187;
        class_630 outer = accessor.crystal_speed$getOuterGlass();
        class_630 inner = accessor.crystal_speed$getInnerGlass();
        class_630 core  = accessor.crystal_speed$getCube();

        CrystalSpeedRuntimeParts.set(outer, inner, core);
    }

    @ModifyVariable(method = "method_23155", at = @At("HEAD"), argsOnly = true, index = 0)
    private static float crystal_speed$scaleBounceAge(float age) {
        ArrayDeque<Float> ages = crystal_speed$baseAges.get();
        // With nothing queued on this thread, the passed age is used unchanged.
        Float captured = ages.isEmpty() ? null : ages.pollFirst();
        float baseAge = captured != null ? captured : age;
        // The model is posed and drawn after every crystal is submitted: hand its own age to its parts here
        CrystalSpeedRuntimeParts.setBaseAge(baseAge);
        CrystalSpeedRuntimeParts.setSpinDegrees(baseAge * 3.0F);
        // Only the returned age is scaled: multiplier 2 with age 10 returns 20, while the parts
        // still receive 10.
        return baseAge * CrystalSpeedConfig.bounceSpeedMultiplier();
    }

    @Inject(method = "method_23155", at = @At("RETURN"), cancellable = true)
    private static void crystal_speed$adjustCrystalHeight(float baseAge, CallbackInfoReturnable<Float> callbackInfo) {
        // cancellable is required for setReturnValue; an offset of 0 leaves the height unchanged.
        callbackInfo.setReturnValue(callbackInfo.getReturnValue() + CrystalSpeedConfig.crystalHeightOffset());
    }
}
