// Stand-in for YACL's OptionDescription: lines of text that only YACL's own screen shows.
package dev.isxander.yacl3.api;

import net.minecraft.class_2561;

public final class OptionDescription {
    private OptionDescription() {
    }

    public static OptionDescription of(class_2561... text) {
        return new OptionDescription();
    }
}
