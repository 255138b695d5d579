// Stand-in for YACL's OptionGroup: a named list of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public record OptionGroup(class_2561 name, List<Option<?>> options) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private class_2561 name;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(class_2561 name) {
            this.name = name;
            return this;
        }

        /** A description, and whether the group starts folded, only matter on YACL's own screen. */
        public Builder description(OptionDescription description) {
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            return new OptionGroup(name, List.copyOf(options));
        }
    }
}
