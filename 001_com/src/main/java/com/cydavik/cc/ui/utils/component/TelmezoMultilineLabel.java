package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A label whose text wraps over several lines. Lines break at the "\n" characters of the text
 * and, when a maximum width is set, between words so that no line is wider than it. A label
 * marked as a hyperlink underlines its text.
 */
public class TelmezoMultilineLabel extends JComponent {
    private static final long serialVersionUID = 1L;

    protected CCContext ctx;
    protected boolean isHyperlink;
    private String text = "";
    /**
     * Below 1 means no wrap width: lines break only at "\n".
     */
    private int maxWidth = -1;

    public TelmezoMultilineLabel(CCContext ctx) {
        this(ctx, "");
    }

    public TelmezoMultilineLabel(CCContext ctx, String text) {
        this.ctx = ctx;
        setOpaque(false);
        // Uses the context's default font when there is one, else the look and feel's label font.
        setFont(ctx != null && ctx.getDefaultFont() != null ? ctx.getDefaultFont() : UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        // Null is stored as "", so getLines never splits a null text.
        this.text = text == null ? "" : text;
        firePropertyChange("text", old, this.text);
        fitToMaxWidth();
        revalidate();
        repaint();
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Lines are wrapped to at most this many pixels; a value below 1 wraps only at "\n".
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        fitToMaxWidth();
        revalidate();
        repaint();
    }

    /**
     * With a maximum width, the label takes the size of its wrapped text at once, so callers can
     * read the height before the label is laid out.
     */
    private void fitToMaxWidth() {
        // Only with a wrap width; otherwise the size is left to the layout.
        if (maxWidth > 0 && getFont() != null) {
            Dimension size = getPreferredSize();
            setSize(size);
        }
    }

    public boolean isHyperlink() {
        return isHyperlink;
    }

    public void setHyperlink(boolean isHyperlink) {
        this.isHyperlink = isHyperlink;
        repaint();
    }

    /**
     * The lines the text is drawn in for the given width (no wrapping for width below 1).
     */
    protected List getLines(FontMetrics fm, int width) {
        List lines = new ArrayList();
        // The limit -1 keeps trailing empty strings: "a\n" gives two lines, the second empty, and
        // the height counts it.
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            // A paragraph that fits stays whole, runs of spaces included.
            if (width < 1 || fm.stringWidth(paragraph) <= width) {
                lines.add(paragraph);
                continue;
            }
            String[] words = paragraph.split(" ");
            StringBuffer line = new StringBuffer();
            for (int w = 0; w < words.length; w++) {
                String candidate = line.length() == 0 ? words[w] : line + " " + words[w];
                // The first word of a line is always taken, so a word wider than the limit gets a
                // line of its own and is never cut. Example: limit 50, words 30 wide each: "aaaa
                // bbbb" measures over 50, so it becomes two lines.
                if (line.length() > 0 && fm.stringWidth(candidate) > width) {
                    lines.add(line.toString());
                    line = new StringBuffer(words[w]);
                } else {
                    line = new StringBuffer(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private int wrapWidth() {
        Insets insets = getInsets();
        int width = maxWidth;
        // Laid out narrower than the maximum: wrap to the space actually given.
        if (getWidth() > 0 && (width < 1 || getWidth() < width)) {
            width = getWidth();
        }
        // Insets are taken off only a real width; a value below 1 passes through and means no
        // wrapping.
        return width < 1 ? width : width - insets.left - insets.right;
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        Insets insets = getInsets();
        // Sized from maxWidth rather than the current width, unlike painting, which wraps to the
        // width actually given.
        int width = maxWidth < 1 ? -1 : maxWidth - insets.left - insets.right;
        List lines = getLines(fm, width);
        int textWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            textWidth = Math.max(textWidth, fm.stringWidth((String) lines.get(i)));
        }
        return new Dimension(textWidth + insets.left + insets.right,
                fm.getHeight() * Math.max(1, lines.size()) + insets.top + insets.bottom);
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        // Minimum equals preferred, so a layout does not squeeze the wrapped text.
        return getPreferredSize();
    }

    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setFont(getFont());
        g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Label.disabledForeground"));
        FontMetrics fm = g.getFontMetrics();
        List lines = getLines(fm, wrapWidth());
        // The first baseline sits the font ascent below the top inset.
        int y = insets.top + fm.getAscent();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            g.drawString(line, insets.left, y);
            if (isHyperlink && line.length() > 0) {
                // Underline one pixel below the baseline, as wide as the line; empty lines get
                // none.
                g.drawLine(insets.left, y + 1, insets.left + fm.stringWidth(line), y + 1);
            }
            y += fm.getHeight();
        }
    }
}
