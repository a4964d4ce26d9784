package com.obnedor.timestor.guicomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out top to bottom, one per row, each at its
 * preferred height. The gap is the space between rows; with fill, every row
 * is stretched to the width of the container, else it keeps its preferred
 * width.
 */
public class RowLayout implements LayoutManager {
    private int gap;
    private boolean fill;

    public RowLayout() {
        this(0, false);
    }

    public RowLayout(int gap, boolean fill) {
        this.gap = gap;
        this.fill = fill;
    }

    /**
     * Children are read from the container on every call, so nothing is recorded here.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        int rows = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = comp.getPreferredSize();
                width = Math.max(width, d.width);
                height += d.height;
                rows++;
            }
        }
        // Gaps come only between rows: three visible rows of heights 20, 30 and 10 with gap 5 give
        // 70 plus the insets.
        if (rows > 1) {
            height += gap * (rows - 1);
        }
        return new Dimension(width + insets.left + insets.right,
                             height + insets.top + insets.bottom);
    }

    /**
     * Rows are never shrunk, so the minimum is the preferred size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int fullWidth = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = comp.getPreferredSize();
                // Without fill, a row wider than the container overflows it; the height is always
                // the preferred one.
                comp.setBounds(insets.left, y, fill ? fullWidth : d.width, d.height);
                // The gap added after the last row is never used.
                y += d.height + gap;
            }
        }
    }
}
