// Stand-in for YACL's Option: a named value bound to a getter and a setter; a request to change it goes through its controller.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import net.minecraft.class_2561;

public final class Option<T> {
    private final class_2561 name;
    private final Consumer<T> setter;
    private ControllerBuilder<T> controller;
    private T pendingValue;

    private Option(class_2561 name, Supplier<T> getter, Consumer<T> setter) {
        this.name = name;
        this.setter = setter;
        this.pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public class_2561 name() {
        return name;
    }

    public T pendingValue() {
        return pendingValue;
    }

    public void requestSet(T value) {
        pendingValue = controller.constrain(value);
    }

    public void applyValue() {
        setter.accept(pendingValue);
    }

    public static final class Builder<T> {
        private class_2561 name;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(class_2561 name) {
            this.name = name;
            return this;
        }

        /** A description is only shown on YACL's own screen. */
        public Builder<T> description(OptionDescription description) {
            return this;
        }

        /** The default is what YACL's reset button restores; the stand-in has no such button. */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            Option<T> option = new Option<>(name, getter, setter);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
