// Stand-in for YACL's ControllerBuilder: the widget that an option's requested values go through.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    /** The value that the widget settles on when asked for this one. */
    T constrain(T requested);

    /** A slider's value: inside its range and on its step. */
    static double slide(double requested, double min, double max, double step) {
        double onStep = min + Math.round((Math.max(min, Math.min(max, requested)) - min) / step) * step;
        return Math.min(max, onStep);
    }
}
