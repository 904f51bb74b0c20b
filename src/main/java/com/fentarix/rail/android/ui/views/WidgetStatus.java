/*
 * Holds a widget's display name, its visibility flag and its position in a user-defined order;
 * instances sort by that position.
 */
package com.fentarix.rail.android.ui.views;

public class WidgetStatus implements Comparable<WidgetStatus> {
    public String name;
    public boolean visible;
    public int order;

    public WidgetStatus(String name, boolean visible, int order) {
        this.name = name;
        this.visible = visible;
        this.order = order;
    }

    @Override
    public int compareTo(WidgetStatus another) {
        // Ascending by order, so 0 sorts first; equal orders compare as equal.
        return Integer.valueOf(this.order).compareTo(another.getOrder());
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
