// Stand-in for Minecraft's ModelPart (class_630): boxes and child parts, drawn through a vertex consumer.
package net.minecraft;

import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class class_630 {
    public boolean field_3665 = true;
    private boolean field_38456;
    private final List<class_628> field_3663;
    private final Map<String, class_630> field_3661;
    /** Height of the pivot in 1/16 of a block, and the turn about Y in radians: all that the stand-in's parts move by. */
    public float pivotY;
    public float yaw;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.field_3663 = cuboids;
        this.field_3661 = children;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(0.0F, pivotY / 16.0F, 0.0F);
        if (yaw != 0.0F) {
            matrices.method_22907(new Quaternionf().rotationY(yaw));
        }
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        method_22699(matrices, vertices, light, overlay, -1);
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665) {
            return;
        }
        matrices.method_22903();
        method_22703(matrices);
        if (!field_38456) {
            for (class_628 cuboid : field_3663) {
                cuboid.render(matrices.method_23760(), vertices, light, overlay, color);
            }
        }
        for (class_630 child : field_3661.values()) {
            child.method_22699(matrices, vertices, light, overlay, color);
        }
        matrices.method_22909();
    }

    /** A box: 6 quads of 4 vertices. */
    public static class class_628 {
        private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}, {0, 2, 3, 1}, {4, 5, 7, 6}};
        private static final Vector3fc[] DIRECTIONS = {new Vector3f(0, -1, 0), new Vector3f(0, 1, 0),
            new Vector3f(-1, 0, 0), new Vector3f(1, 0, 0), new Vector3f(0, 0, -1), new Vector3f(0, 0, 1)};

        private final class_593[] field_3649 = new class_593[FACES.length];

        /** From its lowest corner and its size, in 1/16 of a block; corner bits 1, 2 and 4 stand for the far x, y and z. */
        public class_628(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
            for (int face = 0; face < FACES.length; face++) {
                class_618[] vertices = new class_618[4];
                for (int i = 0; i < 4; i++) {
                    int corner = FACES[face][i];
                    vertices[i] = new class_618((corner & 1) == 0 ? x : x + sizeX, (corner & 2) == 0 ? y : y + sizeY,
                        (corner & 4) == 0 ? z : z + sizeZ, i == 1 || i == 2 ? 1.0F : 0.0F, i >= 2 ? 1.0F : 0.0F);
                }
                field_3649[face] = new class_593(vertices, DIRECTIONS[face]);
            }
        }

        void render(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
            Vector3f normal = new Vector3f();
            Vector3f position = new Vector3f();
            for (class_593 side : field_3649) {
                entry.method_56821(side.comp_3185(), normal);
                for (class_618 vertex : side.comp_3184()) {
                    entry.method_23761().transformPosition(vertex.method_74250(), vertex.method_74251(), vertex.method_74252(), position);
                    vertices.method_23919(position.x, position.y, position.z, color, vertex.comp_3187(), vertex.comp_3188(),
                        overlay, light, normal.x, normal.y, normal.z);
                }
            }
        }
    }

    /** A quad: its vertices and the direction it faces. */
    public record class_593(class_618[] comp_3184, Vector3fc comp_3185) {
    }

    /** A vertex: its position in 1/16 of a block, and its texture coordinates. */
    public record class_618(float x, float y, float z, float comp_3187, float comp_3188) {
        public float method_74250() {
            return x / 16.0F;
        }

        public float method_74251() {
            return y / 16.0F;
        }

        public float method_74252() {
            return z / 16.0F;
        }
    }
}
