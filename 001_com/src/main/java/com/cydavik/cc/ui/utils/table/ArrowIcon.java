package com.cydavik.cc.ui.utils.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Sort arrow for table headers: pointing down when descending, up otherwise. Each lower sort
 * priority draws the arrow 20% smaller.
 */
public class ArrowIcon implements Icon {
    private boolean descending;
    private int size;
    private int priority;

    public ArrowIcon(boolean descending, int size, int priority) {
        this.descending = descending;
        this.size = size;
        this.priority = priority;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color color = c == null ? Color.GRAY : c.getBackground();
        // Half the size, shrunk by 20% per priority level. Size 12 gives 6 at priority 0 and 4 at
        // priority 1 (4.8 truncated). The size is halved as an int first, so 13 also gives 6.
        int dx = (int) (size / 2 * Math.pow(0.8, priority));
        // A negative dy draws the tip above the base line, which makes the arrow point up.
        int dy = descending ? dx : -dx;
        // Align icon (roughly) with the font baseline.
        y = y + 5 * size / 6 + (descending ? -dy : 0);
        // Each diagonal is drawn twice, one pixel apart, to make it two pixels thick.
        int shift = descending ? 1 : -1;
        g.translate(x, y);

        // Right diagonal.
        g.setColor(color.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        g.drawLine(dx / 2, dy + shift, 0, shift);

        // Left diagonal.
        g.setColor(color.brighter());
        g.drawLine(dx / 2, dy, dx, 0);
        g.drawLine(dx / 2, dy + shift, dx, shift);

        // Horizontal line.
        if (descending) {
            g.setColor(color.darker().darker());
        } else {
            g.setColor(color.brighter().brighter());
        }
        g.drawLine(dx, 0, 0, 0);

        g.setColor(color);
        // The translation is undone so the caller's Graphics is left at its original origin.
        g.translate(-x, -y);
    }

    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }
}
