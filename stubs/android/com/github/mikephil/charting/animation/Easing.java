/*
 * Stand-in for MPAndroidChart 3.1.0's com.github.mikephil.charting.animation.Easing (not served by a
 * registry): the easing functions the app passes to animateX/animateY (only Linear is called).
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };
}
