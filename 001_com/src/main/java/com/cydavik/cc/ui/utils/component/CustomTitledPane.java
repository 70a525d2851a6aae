package com.cydavik.cc.ui.utils.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel framed by a line border whose title is a component (for example a checkbox), drawn on
 * the top edge of the frame. Callers fill {@link #getContentPane()}.
 */
public class CustomTitledPane extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Distance of the title component from the left edge of the frame. */
    private static final int TITLE_OFFSET = 8;
    private static final int GAP = 4;

    private final JComponent titleComponent;
    private final JPanel contentPane;
    private final Border frame = BorderFactory.createEtchedBorder();

    public CustomTitledPane(JComponent titleComponent) {
        // No layout manager: doLayout places the title and the content pane by hand.
        super(null);
        this.titleComponent = titleComponent;
        this.contentPane = new JPanel(new BorderLayout());
        add(titleComponent);
        add(contentPane);
    }

    public JComponent getTitleComponent() {
        return titleComponent;
    }

    public JPanel getContentPane() {
        return contentPane;
    }

    /** Insets of the content inside the frame, below the title. */
    public Insets getInsets() {
        Insets frameInsets = frame.getBorderInsets(this);
        Dimension title = titleComponent.getPreferredSize();
        // The top inset ignores the frame's own top inset, since the frame's top edge runs through
        // the title band. Example: title height 20 and GAP 4 put the content at y = 24.
        return new Insets(title.height + GAP, frameInsets.left + GAP,
                frameInsets.bottom + GAP, frameInsets.right + GAP);
    }

    public void doLayout() {
        Insets insets = getInsets();
        Dimension title = titleComponent.getPreferredSize();
        // The title is kept TITLE_OFFSET clear of both sides and never gets a negative width.
        // Example: panel width 100 and preferred title width 120 give 100 - 16 = 84.
        int titleWidth = Math.min(title.width, Math.max(0, getWidth() - 2 * TITLE_OFFSET));
        titleComponent.setBounds(TITLE_OFFSET, 0, titleWidth, title.height);
        contentPane.setBounds(insets.left, insets.top,
                Math.max(0, getWidth() - insets.left - insets.right),
                Math.max(0, getHeight() - insets.top - insets.bottom));
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return sizeFor(contentPane.getPreferredSize());
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return sizeFor(contentPane.getMinimumSize());
    }

    private Dimension sizeFor(Dimension content) {
        Insets insets = getInsets();
        Dimension title = titleComponent.getPreferredSize();
        // Wide enough for both the content with its insets and the title with TITLE_OFFSET on each
        // side. Example: content 100 and insets 6 + 6 give 112, but a 120 title needs 136, so 136
        // wins.
        int width = Math.max(content.width + insets.left + insets.right, title.width + 2 * TITLE_OFFSET);
        return new Dimension(width, content.height + insets.top + insets.bottom);
    }

    /**
     * Paints the frame with its top edge through the middle of the title component; the title
     * component covers the line where it stands.
     */
    protected void paintBorder(java.awt.Graphics g) {
        Dimension title = titleComponent.getPreferredSize();
        // The frame starts halfway down the title, so its top edge lines up with the title's
        // middle.
        int top = title.height / 2;
        Rectangle r = new Rectangle(0, top, getWidth(), getHeight() - top);
        java.awt.Shape clip = g.getClip();
        Rectangle t = titleComponent.getBounds();
        // Leave out the stretch of top edge behind the title.
        java.awt.geom.Area area = new java.awt.geom.Area(clip != null ? clip : new Rectangle(0, 0, getWidth(), getHeight()));
        // The cut-out reaches 2 pixels past each side of the title, so the line stops short of it.
        area.subtract(new java.awt.geom.Area(new Rectangle(t.x - 2, t.y, t.width + 4, t.height)));
        g.setClip(area);
        frame.paintBorder(this, g, r.x, r.y, r.width, r.height);
        // The caller's clip is restored, so later painting is not cut.
        g.setClip(clip);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the title component follows; the content pane and its children keep their own
        // enabled state.
        titleComponent.setEnabled(enabled);
    }
}
