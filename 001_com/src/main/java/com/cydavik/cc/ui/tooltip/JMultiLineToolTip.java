/*
 * A Swing tooltip whose UI delegate draws plain text line by line and sizes the tip to its widest
 * line and its number of lines. Text that begins with "<html>", in any case, goes to the basic
 * delegate unchanged. updateUI always installs the custom delegate, so a look-and-feel change does
 * not replace it.
 */
package com.cydavik.cc.ui.tooltip;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * A tooltip that shows its text on several lines, one per "\n" in the text. HTML text is left
 * to the normal tooltip rendering.
 */
public class JMultiLineToolTip extends JToolTip {
    private static final long serialVersionUID = 1L;

    public JMultiLineToolTip() {
        updateUI();
    }

    public void updateUI() {
        setUI(new MultiLineToolTipUI());
    }

    private static boolean isHtml(String text) {
        // Compares only the first six characters, ignoring case.
        return text != null && text.regionMatches(true, 0, "<html>", 0, 6);
    }

    private static String[] lines(String text) {
        // A limit of -1 keeps trailing empty lines, so "a\n" gives two lines and one blank row.
        // Null gives no lines.
        return text == null ? new String[0] : text.split("\n", -1);
    }

    private static class MultiLineToolTipUI extends BasicToolTipUI {

        public void paint(Graphics g, JComponent c) {
            JToolTip tip = (JToolTip) c;
            String text = tip.getTipText();
            if (isHtml(text)) {
                super.paint(g, c);
                return;
            }
            Insets insets = c.getInsets();
            g.setFont(c.getFont());
            g.setColor(c.getForeground());
            FontMetrics fm = g.getFontMetrics();
            // The first baseline sits one ascent below the top inset, and each further line is one
            // font height lower.
            int y = insets.top + fm.getAscent();
            String[] lines = lines(text);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], insets.left + 2, y);
                y += fm.getHeight();
            }
        }

        public Dimension getPreferredSize(JComponent c) {
            JToolTip tip = (JToolTip) c;
            String text = tip.getTipText();
            if (isHtml(text)) {
                return super.getPreferredSize(c);
            }
            Insets insets = c.getInsets();
            FontMetrics fm = c.getFontMetrics(c.getFont());
            String[] lines = lines(text);
            int width = 0;
            for (int i = 0; i < lines.length; i++) {
                width = Math.max(width, fm.stringWidth(lines[i]));
            }
            // Example: three lines, a font height of 15 and insets of 2 give a height of 45 + 4 +
            // 2 = 51. Math.max keeps one line's height for empty text.
            return new Dimension(width + insets.left + insets.right + 6,
                    fm.getHeight() * Math.max(1, lines.length) + insets.top + insets.bottom + 2);
        }
    }
}
