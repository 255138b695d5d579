// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): submitted models are posed and drawn in order into the queue's vertex consumer when the frame is drawn, after every entity has been submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_11659 {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0;

    private final class_4588 vertices;
    private final List<Runnable> commands = new ArrayList<>();

    public class_11659(class_4588 vertices) {
        this.vertices = vertices;
    }

    public void submitModel(class_9946 model, class_10014 state, class_4587 matrices) {
        commands.add(() -> {
            model.setAngles(state);
            // Light and overlay are fixed; Minecraft passes both in.
            model.render(matrices, vertices, FULL_BRIGHT, NO_OVERLAY);
        });
    }

    /** Draws the frame: every submitted model, in the order submitted. */
    public void draw() {
        commands.forEach(Runnable::run);
    }
}
