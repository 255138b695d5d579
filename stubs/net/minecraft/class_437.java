// Stand-in for Minecraft's Screen (class_437): a title, and the screen it returns to.
package net.minecraft;

public class class_437 {
    public final class_2561 title;
    public final class_437 parent;

    /**
     * Minecraft's Screen constructor takes only the title.
     */
    protected class_437(class_2561 title, class_437 parent) {
        this.title = title;
        this.parent = parent;
    }
}
