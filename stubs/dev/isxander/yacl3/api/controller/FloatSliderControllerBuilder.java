// Stand-in for YACL's FloatSliderControllerBuilder: a slider of decimal numbers.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class FloatSliderControllerBuilder implements ControllerBuilder<Float> {
    /**
     * If left unset, the range here is 0 to 0 with step 1; YACL requires both to be set.
     */
    private float min;
    private float max;
    private float step = 1.0F;

    private FloatSliderControllerBuilder() {
    }

    public static FloatSliderControllerBuilder create(Option<Float> option) {
        return new FloatSliderControllerBuilder();
    }

    public FloatSliderControllerBuilder range(Float min, Float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public FloatSliderControllerBuilder step(Float step) {
        this.step = step;
        return this;
    }

    @Override
    public Float constrain(Float requested) {
        return (float) ControllerBuilder.slide(requested, min, max, step);
    }
}
