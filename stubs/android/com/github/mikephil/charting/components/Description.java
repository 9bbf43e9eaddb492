/*
 * Stand-in for MPAndroidChart 3.1.0's Description (the chart's corner caption; the app only turns it
 * off, and the stand-in draws none).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public Description() {
    }
}
