// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): a submitted model is drawn at once into the queue's vertex consumer.
package net.minecraft;

public final class class_11659 {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0;

    private final class_4588 vertices;

    public class_11659(class_4588 vertices) {
        this.vertices = vertices;
    }

    public void submitModel(class_9946 model, class_4587 matrices) {
        model.render(matrices, vertices, FULL_BRIGHT, NO_OVERLAY);
    }
}
