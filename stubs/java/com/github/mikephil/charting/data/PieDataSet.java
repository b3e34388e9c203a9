// Stand-in for the chart library's PieDataSet (not served by any registry): the slices' entries,
// their colours, the gap between slices (degrees) and how far a selected slice moves out (dp).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private List<Entry> entries;
    private String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Colour of the i-th slice; the list repeats when it is shorter than the entries. */
    public int getColor(int i) {
        if (colors == null || colors.isEmpty()) {
            return 0xff000000;
        }
        return colors.get(i % colors.size());
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }
}
