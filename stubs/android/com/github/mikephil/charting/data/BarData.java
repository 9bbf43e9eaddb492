/*
 * Stand-in for MPAndroidChart 3.1.0's BarData: the bar data sets of a BarChart, the bar width, and
 * groupBars, which places the i-th bar of every set side by side in group i.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /**
     * Group i starts at fromX + i * groupWidth, where groupWidth = sets * (barWidth + barSpace) +
     * groupSpace; inside it set j's bar is centred at groupSpace / 2 + j * (barWidth + barSpace) +
     * (barWidth + barSpace) / 2.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = mDataSets.size();
        float step = mBarWidth + barSpace;
        float groupWidth = sets * step + groupSpace;
        int groups = 0;
        for (IBarDataSet set : mDataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        for (int i = 0; i < groups; i++) {
            float start = fromX + i * groupWidth + groupSpace / 2f;
            for (int j = 0; j < sets; j++) {
                IBarDataSet set = mDataSets.get(j);
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(start + j * step + step / 2f);
                }
            }
        }
    }
}
