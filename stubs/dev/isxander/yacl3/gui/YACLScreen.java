// Stand-in for YACL's generated config screen: holds the categories; Save is what its Save button does.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import net.minecraft.class_437;

public final class YACLScreen extends class_437 {
    public final YetAnotherConfigLib config;

    public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
        super(config.title(), parent);
        this.config = config;
    }

    /** Applies every option's pending value through its binding, then runs the save action. */
    public void save() {
        for (ConfigCategory category : config.categories()) {
            category.options().forEach(Option::applyValue);
            for (OptionGroup group : category.groups()) {
                group.options().forEach(Option::applyValue);
            }
        }
        config.saveFunction().run();
    }
}
