/*
 * Replaces the draw of three specific class_630 instances (the outer, inner and core parts
 * reported by CrystalSpeedRuntimeParts) with a multi-copy draw when CrystalSpeedConfig asks for
 * one. Both render entry points funnel into one handler; when it takes over, it cancels the
 * original call. For each copy it sets a CrystalSpeedRenderMarker layer, then emits the part's own
 * cuboids under extra yaw, tilt, scale, bounce or orbit offsets. Glass parts first draw their
 * children through the original method, with the cuboid list swapped for an empty one. A
 * thread-local stack lets that re-entrant call fall through to the original code, and a
 * per-instance cached bounding-box center serves as the pivot for every copy's rotation and scale.
 */
package me.elroto.crystal_speed.mixin;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.elroto.crystal_speed.api.CrystalSpeedRenderMarker;
import me.elroto.crystal_speed.api.CrystalSpeedRuntimeParts;
import me.elroto.crystal_speed.config.CrystalSpeedConfig;

import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings({"UnresolvedMixinReference", "MixinAnnotationTarget"})
@Mixin(value = class_630.class, priority = 1200)
public abstract class CrystalSpeedModelPartMixin {

    // Must be true for the handler to take over; when false the original method handles the call.
    @Shadow public boolean field_3665;
    // Must be false for the handler to take over; when true the original method handles the call.
    @Shadow private boolean field_38456;

    // Child map, temporarily replaced by an empty map while only this part's cuboids are drawn,
    // and restored in a finally block.
    @Shadow @Final @Mutable private Map<String, class_630> field_3661;
    // Cuboid list, iterated both for drawing and for the cached center, and temporarily replaced
    // by an empty list while only the children are drawn.
    @Shadow @Final @Mutable private List<class_630.class_628> field_3663;

    // Per-thread record of parts currently inside callOriginalRender, so the injected handler can
    // recognise its own re-entrant call and let the original body run.
    @Unique private static final ThreadLocal<ArrayDeque<class_630>> crystal_speed$stack = ThreadLocal.withInitial(ArrayDeque::new);
    @Unique private static final List<class_630.class_628> crystal_speed$emptyCuboids = Collections.emptyList();
    @Unique private static final Map<String, class_630> crystal_speed$emptyChildren = Collections.emptyMap();
    // The scratch objects below are reused on each call within a thread, so the per-vertex and
    // per-copy math allocates nothing.
    @Unique private static final ThreadLocal<Matrix3f> crystal_speed$translateBasis = ThreadLocal.withInitial(Matrix3f::new);
    @Unique private static final ThreadLocal<Vector3f> crystal_speed$translateDelta = ThreadLocal.withInitial(Vector3f::new);
    @Unique private static final ThreadLocal<Vector3f> crystal_speed$renderNormal = ThreadLocal.withInitial(Vector3f::new);
    @Unique private static final ThreadLocal<Vector3f> crystal_speed$renderVertex = ThreadLocal.withInitial(Vector3f::new);

    // Reflected hooks into an optional class. Each stays null when it cannot be looked up, and
    // every call site checks for null first.
    @Unique private static final Method crystal_speed$opacityEnterMethod;
    @Unique private static final Method crystal_speed$opacityExitMethod;

    // The center is computed once per part instance, on first use, and then reused for every later
    // draw of that instance.
    @Unique private boolean crystal_speed$hasCachedCenter;
    @Unique private float crystal_speed$cachedCenterX;
    @Unique private float crystal_speed$cachedCenterY;
    @Unique private float crystal_speed$cachedCenterZ;

    static {
        Method enter = null;
        Method exit = null;
        try {
            // If the class is missing, the lookup throws and both handles keep their null
            // defaults. The catch absorbs any Throwable, so class loading of this mixin never
            // fails on it.
            Class<?> clazz = Class.forName("me.elroto.crystal_opacity.util.CrystalOpacityRenderState");
            enter = clazz.getMethod("enter", class_630.class);
            exit = clazz.getMethod("exit");
        } catch (Throwable ignored) {
            // Optional soft dependency: crystal_opacity.
        }
        crystal_speed$opacityEnterMethod = enter;
        crystal_speed$opacityExitMethod = exit;
    }

    // Applies the part's own transform to the given stack. It is used after any orbit translation,
    // so that offset is expressed in the frame that existed before the part's transform.
    @Invoker("method_22703")
    protected abstract void crystal_speed$invokeApplyTransform(class_4587 matrices);

    // Uncolored entry point. It reaches the shared handler with useColor false, and cancelling
    // skips the original body entirely.
    @Inject(method = "method_22698", at = @At("HEAD"), cancellable = true)
    private void crystal_speed$render(class_4587 matrices, class_4588 vertices, int light, int overlay, CallbackInfo ci) {
        if (crystal_speed$handle(matrices, vertices, light, overlay, -1, false)) {
            ci.cancel();
        }
    }

    // Colored entry point. The caller's color reaches the shared handler and the re-entrant
    // original call.
    @Inject(method = "method_22699", at = @At("HEAD"), cancellable = true)
    private void crystal_speed$renderColored(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, CallbackInfo ci) {
        if (crystal_speed$handle(matrices, vertices, light, overlay, color, true)) {
            ci.cancel();
        }
    }

    // Returns true when it has drawn the part itself and the caller must cancel, and false to let
    // the original render run. Checks run from cheapest to costliest, and a part that is not one
    // of the three registered instances always returns false.
    @Unique
    private boolean crystal_speed$handle(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, boolean useColor) {
        class_630 self = (class_630)(Object)this;
        ArrayDeque<class_630> stack = crystal_speed$stack.get();
        // Top of the stack equal to this part means callOriginalRender is re-invoking us, so the
        // original body must run or the recursion would never end.
        if (!stack.isEmpty() && stack.peekLast() == self) return false;

        CrystalSpeedConfig cfg = CrystalSpeedConfig.getInstance();
        if (!cfg.enabled) return false;
        if (!field_3665) return false;
        if (field_38456) return false;

        class_630 outer = CrystalSpeedRuntimeParts.outer();
        class_630 inner = CrystalSpeedRuntimeParts.inner();
        class_630 core = CrystalSpeedRuntimeParts.core();

        // Identity comparisons, so only those exact instances qualify. A null registry entry never
        // matches.
        boolean isOuter = outer != null && self == outer;
        boolean isInner = inner != null && self == inner;
        boolean isCore = core != null && self == core;

        if (!(isOuter || isInner || isCore)) return false;

        float spin = CrystalSpeedRuntimeParts.spinDegrees();
        // The uncolored path always uses -1 here, while the colored path forwards its argument
        // unchanged.
        int actualColor = useColor ? color : -1;
        int orbitCount = CrystalSpeedConfig.orbitRenderCount();

        if (isCore) {
            int mainCount = CrystalSpeedConfig.coreRenderCount();
            float mainMul = CrystalSpeedConfig.coreRotationMultiplier();

            // Takes over only when the result would differ from a plain draw, that is, when the
            // count is not exactly one, the multiplier differs from 1 by at least 1e-6, scale
            // overrides or per-part tuning exist, or orbits are requested. With count 1,
            // multiplier 1.0 and nothing else set, the original render runs.
            boolean need = mainCount != 1 || mainCount <= 0 || Math.abs(mainMul - 1.0F) >= 1.0E-6F
                || CrystalSpeedConfig.hasCoreScaleOverrides() || CrystalSpeedConfig.hasAnyCorePerPartSpeedTuning()
                || orbitCount > 0;

            if (!need) return false;

            // A main count of zero or less still returns true, so only orbit copies, or nothing,
            // are drawn. The core path never draws children.
            if (mainCount > 0) {
                crystal_speed$renderMainCoreSet(self, matrices, vertices, light, overlay, actualColor, mainCount, spin, mainMul);
            }
            if (orbitCount > 0) {
                crystal_speed$renderOrbitCoreSet(self, matrices, vertices, light, overlay, actualColor, orbitCount, spin);
            }
            return true;
        }

        int mainCount = isInner ? CrystalSpeedConfig.innerGlassRenderCount() : CrystalSpeedConfig.outerGlassRenderCount();
        float mainMul = isInner ? CrystalSpeedConfig.innerGlassRotationMultiplier() : CrystalSpeedConfig.outerGlassRotationMultiplier();
        boolean hasScaleOverrides = isInner ? CrystalSpeedConfig.hasInnerGlassScaleOverrides() : CrystalSpeedConfig.hasOuterGlassScaleOverrides();
        boolean hasPerPartTuning = isInner ? CrystalSpeedConfig.hasAnyInnerPerPartSpeedTuning() : CrystalSpeedConfig.hasAnyOuterPerPartSpeedTuning();

        // Uses the same take-over test as the core branch, but with the inner or outer glass
        // settings.
        boolean need = mainCount != 1
            || Math.abs(mainMul - 1.0F) >= 1.0E-6F
            || mainCount <= 0
            || hasScaleOverrides
            || hasPerPartTuning
            || orbitCount > 0;

        if (!need) return false;

        // Clears any leftover marker, so the children drawn next carry no layer.
        CrystalSpeedRenderMarker.clear();
        // Children are drawn once through the original method, not per copy, so they are not
        // duplicated, rotated or scaled by the copies below.
        crystal_speed$renderChildrenOnly(matrices, vertices, light, overlay, actualColor, useColor);

        if (mainCount > 0) {
            crystal_speed$renderMainGlassSet(self, matrices, vertices, light, overlay, actualColor, mainCount, spin, mainMul, isInner);
        }

        if (orbitCount > 0) {
            crystal_speed$renderOrbitGlassSet(self, matrices, vertices, light, overlay, actualColor, orbitCount, spin, isInner);
        }

        return true;
    }

    @Unique
    private void crystal_speed$renderMainCoreSet(class_630 self, class_4587 matrices, class_4588 vertices, int light, int overlay, int color,
                                                 int count, float spin, float rotationMulBase) {

        // Spreads copies evenly around the vertical turn: a count of 4 gives a step of 90 and a
        // tilt of 7 + 3 × 1.7 = 12.1 degrees. With a single copy, both are zero.
        float stepDeg = (count > 1) ? (360.0F / count) : 0.0F;
        float tilt = (count > 1) ? crystal_speed$coreTiltDegrees(count) : 0.0F;

        for (int i = 0; i < count; i++) {
            // Copy 0 is the base copy: no static yaw, no tilt, no growth and no per-part
            // multipliers. Only copies from index 1 on use the extra settings, indexed from zero
            // as i - 1.
            boolean extra = (i != 0);

            float yawStatic = extra ? (stepDeg * i) : 0.0F;
            float pitch = 0.0F;
            float roll = 0.0F;

            if (extra && tilt != 0.0F) {
                // Spreads the tilt direction around the circle with a fixed π/7 offset. For count
                // 4 and i = 1, phi = π/2 + π/7, so pitch = 12.1 × sin(phi) and roll = 12.1 ×
                // cos(phi).
                float phi = (float)(Math.PI * 2.0D) * ((float)i / count) + (float)(Math.PI / 7.0D);
                pitch = (float)Math.sin(phi) * tilt;
                roll = (float)Math.cos(phi) * tilt;
            }

            float scale = CrystalSpeedConfig.coreScaleMultiplier(i);
            // Each extra copy grows by 2% per index, so copy 3 is scaled by 1.06 on top of its
            // configured multiplier.
            if (extra) scale *= (1.0F + (0.02F * i));

            float rotationMul = rotationMulBase;
            float bounceDelta = 0.0F;

            if (extra) {
                int extraIndex = i - 1;
                rotationMul *= CrystalSpeedConfig.corePerPartRotationMultiplier(extraIndex);
                bounceDelta = crystal_speed$bounceDelta(CrystalSpeedConfig.corePerPartBounceMultiplier(extraIndex));
            }

            // Only the excess over the normal spin is added, plus the static slot yaw. For spin
            // 30, multiplier 1.5 and copy 2 of 4: 30 × 0.5 + 180 = 195 degrees.
            float yRot = (spin * (rotationMul - 1.0F)) + yawStatic;

            // The marker is cleared in finally after each copy, so a failed draw never leaves the
            // CORE layer set for later geometry.
            CrystalSpeedRenderMarker.set(CrystalSpeedRenderMarker.Layer.CORE);
            try {
                crystal_speed$renderCuboidsOnlyCentered(self, matrices, vertices, light, overlay, color,
                    0.0F, bounceDelta, 0.0F, yRot, pitch, roll, scale);
            } finally {
                CrystalSpeedRenderMarker.clear();
            }
        }
    }

    @Unique
    private void crystal_speed$renderOrbitCoreSet(class_630 self, class_4587 matrices, class_4588 vertices, int light, int overlay, int color,
                                                  int orbitCount, float spin) {

        // Orbit copies share one rotation multiplier, and they get no tilt, no static yaw and no
        // bounce.
        float rotationMul = CrystalSpeedConfig.orbitCoreRotationMultiplier();

        for (int i = 0; i < orbitCount; i++) {
            float[] orbit = crystal_speed$orbitOffset(i, orbitCount, spin);
            float scale = CrystalSpeedConfig.orbitScaleMultiplier(i);
            // Same excess-spin rule as the main set: a multiplier of 1 adds no rotation to an
            // orbit copy.
            float yRot = spin * (rotationMul - 1.0F);

            CrystalSpeedRenderMarker.set(CrystalSpeedRenderMarker.Layer.CORE);
            try {
                crystal_speed$renderCuboidsOnlyCentered(self, matrices, vertices, light, overlay, color,
                    orbit[0], orbit[1], orbit[2], yRot, 0.0F, 0.0F, scale);
            } finally {
                CrystalSpeedRenderMarker.clear();
            }
        }
    }

    @Unique
    private void crystal_speed$renderMainGlassSet(class_630 self, class_4587 matrices, class_4588 vertices, int light, int overlay, int color,
                                                  int count, float spin, float rotationMulBase, boolean innerFlag) {

        // When growth is on, tilt is disabled and copies grow by 1.5% per index instead.
        boolean useGrowth = CrystalSpeedConfig.extraGlassUsesGrowth();
        float stepDeg = (count > 1) ? (360.0F / count) : 0.0F;
        // The inner set is offset by half a step so its copies sit between the outer ones. With
        // count 4, inner extras land at 135, 225 and 315 degrees, and outer extras at 90, 180 and
        // 270.
        float phaseDeg = innerFlag && count > 1 ? stepDeg * 0.5F : 0.0F;
        // Glass tilt is 10 + (count - 1) × 2.1 degrees, so a count of 4 gives 16.3 for inner and
        // 17.93 for outer.
        float tilt = (count > 1 && !useGrowth) ? crystal_speed$tiltDegrees(count, innerFlag) : 0.0F;

        for (int i = 0; i < count; i++) {
            boolean extra = (i != 0);

            float yawStatic = extra ? ((stepDeg * i) + phaseDeg) : 0.0F;
            float pitch = 0.0F;
            float roll = 0.0F;

            if (extra && tilt != 0.0F) {
                // Mirrors the half-step phase in the tilt direction for inner copies, using a π/9
                // offset instead of the core's π/7.
                float phi = (float)(Math.PI * 2.0D) * ((i + (innerFlag ? 0.5F : 0.0F)) / count) + (float)(Math.PI / 9.0D);
                pitch = (float)Math.sin(phi) * tilt;
                roll = (float)Math.cos(phi) * tilt;
            }

            float scale = innerFlag
                ? CrystalSpeedConfig.innerGlassScaleMultiplier(i)
                : CrystalSpeedConfig.outerGlassScaleMultiplier(i);

            if (useGrowth && i > 0) {
                scale *= (1.0F + (0.015F * i));
            }

            float rotationMul = rotationMulBase;
            float bounceDelta = 0.0F;

            if (extra) {
                int extraIndex = i - 1;

                rotationMul *= innerFlag
                    ? CrystalSpeedConfig.innerPerPartRotationMultiplier(extraIndex)
                    : CrystalSpeedConfig.outerPerPartRotationMultiplier(extraIndex);

                bounceDelta = crystal_speed$bounceDelta(innerFlag
                    ? CrystalSpeedConfig.innerPerPartBounceMultiplier(extraIndex)
                    : CrystalSpeedConfig.outerPerPartBounceMultiplier(extraIndex));
            }

            // Combines the excess spin with the static slot yaw, the same way as the core set.
            float yRot = (spin * (rotationMul - 1.0F)) + yawStatic;

            // The base copy and the extras get distinct layers, so the marker's consumers can tell
            // them apart.
            CrystalSpeedRenderMarker.Layer layer;
            if (innerFlag) {
                layer = extra ? CrystalSpeedRenderMarker.Layer.INNER_EXTRA : CrystalSpeedRenderMarker.Layer.INNER_BASE;
            } else {
                layer = extra ? CrystalSpeedRenderMarker.Layer.OUTER_EXTRA : CrystalSpeedRenderMarker.Layer.OUTER_BASE;
            }

            CrystalSpeedRenderMarker.set(layer);
            try {
                crystal_speed$renderCuboidsOnlyCentered(self, matrices, vertices, light, overlay, color,
                    0.0F, bounceDelta, 0.0F, yRot, pitch, roll, scale);
            } finally {
                CrystalSpeedRenderMarker.clear();
            }
        }
    }

    @Unique
    private void crystal_speed$renderOrbitGlassSet(class_630 self, class_4587 matrices, class_4588 vertices, int light, int overlay, int color,
                                                   int orbitCount, float spin, boolean innerFlag) {

        // Inner and outer glass orbits read separate rotation multipliers, but share
        // orbitScaleMultiplier and orbitOffset with the core orbits.
        float rotationMul = innerFlag
            ? CrystalSpeedConfig.orbitInnerGlassRotationMultiplier()
            : CrystalSpeedConfig.orbitOuterGlassRotationMultiplier();

        for (int i = 0; i < orbitCount; i++) {
            float[] orbit = crystal_speed$orbitOffset(i, orbitCount, spin);
            float scale = CrystalSpeedConfig.orbitScaleMultiplier(i);
            float yRot = spin * (rotationMul - 1.0F);

            // Orbit glass copies always carry the BASE layer for their side, never EXTRA.
            CrystalSpeedRenderMarker.Layer layer = innerFlag
                ? CrystalSpeedRenderMarker.Layer.INNER_BASE
                : CrystalSpeedRenderMarker.Layer.OUTER_BASE;

            CrystalSpeedRenderMarker.set(layer);
            try {
                crystal_speed$renderCuboidsOnlyCentered(self, matrices, vertices, light, overlay, color,
                    orbit[0], orbit[1], orbit[2], yRot, 0.0F, 0.0F, scale);
            } finally {
                CrystalSpeedRenderMarker.clear();
            }
        }
    }

    // Returns {x, y, z}. The phase is an even slot (360 / orbitCount per index) plus motion that
    // advances at twice spin times the speed multiplier. The phase gives X and Y components scaled
    // by distance, and the per-index direction angle then splits the X component between world X
    // and Z while Y is kept.
    @Unique
    private float[] crystal_speed$orbitOffset(int index, int orbitCount, float spin) {
        float distance = CrystalSpeedConfig.orbitDistanceOffset();
        float motionDeg = spin * CrystalSpeedConfig.orbitSpeedMultiplier() * 2.0F;
        float spacingDeg = orbitCount > 0 ? 360.0F / orbitCount : 0.0F;
        float phaseDeg = index * spacingDeg + motionDeg;
        float directionDeg = CrystalSpeedConfig.orbitDirectionDegrees(index);

        // 0.017453292 is π/180, converting degrees to radians.
        float phaseRad = phaseDeg * 0.017453292F;
        float directionRad = directionDeg * 0.017453292F;
        float localX = class_3532.method_15362(phaseRad) * distance;
        float localY = class_3532.method_15374(phaseRad) * distance;
        float cosYaw = class_3532.method_15362(directionRad);
        float sinYaw = class_3532.method_15374(directionRad);
        float worldX = localX * cosYaw;
        float worldZ = localX * sinYaw;

        return new float[] { worldX, localY, worldZ };
    }

    // Returns how far this copy's bounce sits from the shared bounce at the same age, so only the
    // difference is added. A multiplier within 1e-6 of 1 returns 0 without reading the age.
    @Unique
    private float crystal_speed$bounceDelta(float partBounceMultiplier) {
        if (Math.abs(partBounceMultiplier - 1.0F) < 1.0E-6F) return 0.0F;

        float baseAge = CrystalSpeedRuntimeParts.baseAge();
        float globalBounce = CrystalSpeedConfig.bounceSpeedMultiplier();

        // Both offsets use the same global speed, so the difference comes only from
        // partBounceMultiplier.
        float baseYOffset = crystal_speed$vanillaBounce(baseAge * globalBounce);
        float localYOffset = crystal_speed$vanillaBounce(baseAge * globalBounce * partBounceMultiplier);
        return localYOffset - baseYOffset;
    }

    // Maps an age to a vertical offset: the helper value is halved and shifted by 0.5, passed
    // through (f² + f) × 0.4, and then lowered by 1.4.
    @Unique
    private static float crystal_speed$vanillaBounce(float age) {
        float f = class_3532.method_15374(age * 0.2F) / 2.0F + 0.5F;
        f = (f * f + f) * 0.4F;
        return f - 1.4F;
    }

    // Draws the child map through the original method by temporarily emptying this part's cuboid
    // list. With no children, there is nothing to draw, so it returns at once.
    @Unique
    private void crystal_speed$renderChildrenOnly(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, boolean useColor) {
        if (field_3661.isEmpty()) return;

        List<class_630.class_628> savedCuboids = field_3663;
        // The cuboid list is restored in finally, so an exception in the original draw cannot
        // leave the part without geometry.
        field_3663 = crystal_speed$emptyCuboids;
        try {
            crystal_speed$callOriginalRender(matrices, vertices, light, overlay, color, useColor);
        } finally {
            field_3663 = savedCuboids;
        }
    }

    // Draws only this part's cuboids for one copy. The steps run in order: translate by the
    // world-space offset, apply the part's own transform, then rotate and scale about the cached
    // center. The child map is emptied for the whole span, including the opacity hooks and the
    // transform call, and restored in finally.
    @Unique
    private void crystal_speed$renderCuboidsOnlyCentered(class_630 self,
                                                         class_4587 matrices,
                                                         class_4588 vertices,
                                                         int light,
                                                         int overlay,
                                                         int color,
                                                         float translateX,
                                                         float translateY,
                                                         float translateZ,
                                                         float yRot,
                                                         float pitch,
                                                         float roll,
                                                         float scale) {
        Map<String, class_630> savedChildren = field_3661;
        field_3661 = crystal_speed$emptyChildren;
        crystal_speed$opacityEnter(self);
        try {
            matrices.method_22903();

            // Runs before the part's own transform, so an orbit offset is not rotated or scaled by
            // that transform.
            crystal_speed$translateWorld(matrices, translateX, translateY, translateZ);
            crystal_speed$invokeApplyTransform(matrices);

            // Computed lazily from the cuboid list. Here the list is the real one, because only
            // the child map is swapped.
            crystal_speed$cachePartCenter();
            float cx = crystal_speed$cachedCenterX;
            float cy = crystal_speed$cachedCenterY;
            float cz = crystal_speed$cachedCenterZ;

            // Moving to the center, rotating or scaling, and moving back makes each copy turn and
            // grow about its own bounding-box center rather than the part's origin. A box spanning
            // y 0 to 8 pivots at y = 4.
            matrices.method_46416(cx, cy, cz);

            // Each rotation and the scale are skipped when they are neutral, so the base copy with
            // no settings adds no extra matrix work.
            if (yRot != 0.0F) matrices.method_22907(class_7833.field_40716.rotationDegrees(yRot));
            if (pitch != 0.0F) matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
            if (roll != 0.0F) matrices.method_22907(class_7833.field_40718.rotationDegrees(roll));
            if (scale != 1.0F) matrices.method_22905(scale, scale, scale);

            matrices.method_46416(-cx, -cy, -cz);

            // Read once after all transforms, so every cuboid of this copy uses the same pose.
            class_4587.class_4665 entry = matrices.method_23760();
            for (class_630.class_628 cuboid : field_3663) {
                crystal_speed$renderCuboid(entry, vertices, light, overlay, color, cuboid);
            }

            matrices.method_22909();
        } finally {
            crystal_speed$opacityExit();
            field_3661 = savedChildren;
        }
    }

    // Adds a translation whose result, after the current pose, is (x, y, z) in the stack's current
    // output space. It does this by mapping the delta through the inverse of the pose's 3×3 part,
    // so earlier rotation and scale do not skew the orbit.
    @Unique
    private void crystal_speed$translateWorld(class_4587 matrices, float x, float y, float z) {
        // A zero offset leaves the stack untouched, which is the case for every non-orbit copy
        // without bounce.
        if (x == 0.0F && y == 0.0F && z == 0.0F) return;
        class_4587.class_4665 entry = matrices.method_23760();
        Matrix3f basis = crystal_speed$translateBasis.get();
        basis.set(
            entry.method_23761().m00(), entry.method_23761().m01(), entry.method_23761().m02(),
            entry.method_23761().m10(), entry.method_23761().m11(), entry.method_23761().m12(),
            entry.method_23761().m20(), entry.method_23761().m21(), entry.method_23761().m22()
        );
        // A near-singular basis (|det| < 1e-8) cannot be inverted reliably, so it falls back to a
        // plain local translation.
        if (Math.abs(basis.determinant()) < 1.0E-8F) {
            matrices.method_46416(x, y, z);
            return;
        }
        basis.invert();
        Vector3f localDelta = crystal_speed$translateDelta.get().set(x, y, z);
        basis.transform(localDelta);
        matrices.method_46416(localDelta.x, localDelta.y, localDelta.z);
    }

    // Stores the midpoint of the axis-aligned box around every vertex of every side of every
    // cuboid. Each cuboid is cast to CrystalSpeedCuboidAccessor to reach its sides.
    @Unique
    private void crystal_speed$cachePartCenter() {
        if (crystal_speed$hasCachedCenter) return;

        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;

        for (class_630.class_628 cuboid : field_3663) {
            class_630.class_593[] sides = ((CrystalSpeedCuboidAccessor) cuboid).crystal_speed$getSides();
            for (class_630.class_593 quad : sides) {
                class_630.class_618[] vertices = quad.comp_3184();
                for (class_630.class_618 vertex : vertices) {
                    float px = vertex.method_74250();
                    float py = vertex.method_74251();
                    float pz = vertex.method_74252();

                    if (px < minX) minX = px;
                    if (py < minY) minY = py;
                    if (pz < minZ) minZ = pz;
                    if (px > maxX) maxX = px;
                    if (py > maxY) maxY = py;
                    if (pz > maxZ) maxZ = pz;
                }
            }
        }

        // Min X still at infinity means no vertex was seen, for example an empty cuboid list, so
        // the center defaults to the origin instead of NaN.
        if (minX == Float.POSITIVE_INFINITY) {
            crystal_speed$cachedCenterX = 0.0F;
            crystal_speed$cachedCenterY = 0.0F;
            crystal_speed$cachedCenterZ = 0.0F;
        } else {
            crystal_speed$cachedCenterX = (minX + maxX) * 0.5F;
            crystal_speed$cachedCenterY = (minY + maxY) * 0.5F;
            crystal_speed$cachedCenterZ = (minZ + maxZ) * 0.5F;
        }
        // Set after the fields are written, so later calls skip the scan for good.
        crystal_speed$hasCachedCenter = true;
    }

    // Emits each side's vertices directly into the vertex consumer: positions go through the
    // pose's position matrix, and the side direction is turned into a normal through the pose
    // entry.
    @Unique
    private void crystal_speed$renderCuboid(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color, class_630.class_628 cuboid) {
        class_630.class_593[] sides = ((CrystalSpeedCuboidAccessor) cuboid).crystal_speed$getSides();
        Matrix4f positionMatrix = entry.method_23761();
        Vector3f normal = crystal_speed$renderNormal.get();
        Vector3f transformed = crystal_speed$renderVertex.get();

        for (class_630.class_593 quad : sides) {
            class_630.class_618[] quadVertices = quad.comp_3184();
            Vector3fc direction = quad.comp_3185();
            // The normal is computed once per side and shared by all of that side's vertices.
            entry.method_56821(direction, normal);
            for (class_630.class_618 vertex : quadVertices) {
                transformed.set(vertex.method_74250(), vertex.method_74251(), vertex.method_74252());
                positionMatrix.transformPosition(transformed);
                // Each vertex is emitted with the transformed position, the color, its two
                // per-vertex components, the overlay, the light and the side's normal, in that
                // order.
                vertices.method_23919(
                    transformed.x(),
                    transformed.y(),
                    transformed.z(),
                    color,
                    vertex.comp_3187(),
                    vertex.comp_3188(),
                    overlay,
                    light,
                    normal.x(),
                    normal.y(),
                    normal.z()
                );
            }
        }
    }

    // Optional hook called before a copy is drawn. It receives the part, and any reflection or
    // invocation error is swallowed.
    @Unique private void crystal_speed$opacityEnter(class_630 self) {
        if (crystal_speed$opacityEnterMethod == null) return;
        try { crystal_speed$opacityEnterMethod.invoke(null, self); } catch (Throwable ignored) {}
    }

    // Optional hook called in finally after each copy, so it runs even when drawing throws.
    @Unique private void crystal_speed$opacityExit() {
        if (crystal_speed$opacityExitMethod == null) return;
        try { crystal_speed$opacityExitMethod.invoke(null); } catch (Throwable ignored) {}
    }

    // Calls the same entry point the caller used, with this part pushed on the thread-local stack,
    // so the injected handler returns false and the original body runs.
    @Unique
    private void crystal_speed$callOriginalRender(class_4587 matrices, class_4588 vertices, int light, int overlay, int color, boolean useColor) {
        class_630 self = (class_630)(Object)this;
        ArrayDeque<class_630> stack = crystal_speed$stack.get();
        stack.addLast(self);
        try {
            if (useColor) {
                self.method_22699(matrices, vertices, light, overlay, color);
            } else {
                self.method_22698(matrices, vertices, light, overlay);
            }
        } finally {
            // Popped in finally, so an exception during the original draw cannot leave a stale
            // entry that would bypass the handler on later frames.
            if (!stack.isEmpty()) stack.removeLast();
        }
    }
    // Glass tilt grows 2.1 degrees per extra copy from a base of 10. Outer glass gets 10% more,
    // and the result is capped at 38.
    @Unique
    private static float crystal_speed$tiltDegrees(int count, boolean inner) {
        if (count <= 1) return 0.0F;
        float base = 10.0F + (count - 1) * 2.1F;
        if (!inner) base *= 1.10F;
        // The cap is reached at count 14 for inner glass (10 + 13 × 2.1 = 37.3 just below at 13;
        // 39.4 at 14).
        if (base > 38.0F) base = 38.0F;
        return base;
    }

    // Core tilt grows 1.7 degrees per extra copy from 7 and is capped at 26. Count 12 gives 25.7,
    // and count 13 would give 27.4, which the cap cuts to 26.
    @Unique
    private static float crystal_speed$coreTiltDegrees(int count) {
        if (count <= 1) return 0.0F;
        float base = 7.0F + (count - 1) * 1.7F;
        if (base > 26.0F) base = 26.0F;
        return base;
    }
}
