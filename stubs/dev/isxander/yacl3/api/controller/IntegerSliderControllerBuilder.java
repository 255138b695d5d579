// Stand-in for YACL's IntegerSliderControllerBuilder: a whole-number slider.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    /**
     * If left unset, the range here is 0 to 0 with step 1; YACL requires both to be set.
     */
    private int min;
    private int max;
    private int step = 1;

    private IntegerSliderControllerBuilder() {
    }

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder();
    }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Integer constrain(Integer requested) {
        return (int) ControllerBuilder.slide(requested, min, max, step);
    }
}
