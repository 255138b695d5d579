// Stand-in for Minecraft's EndCrystalEntityRenderer (class_892): fills the render state and submits the model, which the queue poses and draws later.
package net.minecraft;

public class class_892 {
    private final class_9946 field_53187 = new class_9946();

    public void method_62417(class_1511 entity, class_10014 state, float tickDelta) {
        state.field_53328 = entity.age + tickDelta;
        state.baseVisible = entity.method_6836();
    }

    /**
     * Minecraft's also scales the pose and draws beams.
     */
    public void method_3908(class_10014 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.submitModel(field_53187, state, matrices);
    }

    /** How far the crystal bobs at an age: the vanilla bounce. */
    public static float method_23155(float age) {
        float f = class_3532.method_15374(age * 0.2F) / 2.0F + 0.5F;
        f = (f * f + f) * 0.4F;
        return f - 1.4F;
    }
}
