package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/**
 * Summary step that shows an HTML text, built again by extractText each time the step is shown.
 */
public abstract class TextSummaryPane extends SummaryPane {
    private static final long serialVersionUID = 1L;

    private SpecialEditoryPane txtSummary;

    public TextSummaryPane(CCContext ctx) {
        super(ctx);
        setLayout(new GridBagLayout());
        txtSummary = new SpecialEditoryPane();
        JScrollPane jspSummary = new JScrollPane(txtSummary);
        jspSummary.setBorder(null);
        // A small preferred size, so the GridBag weights rather than the text decide how large the
        // pane becomes.
        jspSummary.setPreferredSize(new Dimension(100, 50));
        add(jspSummary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The HTML body of the summary (without the html tags).
     */
    public abstract String extractText();

    @Override
    public void reload() {
        String text = extractText();
        // A null body gives an empty page. The text goes into the HTML as it is, so extractText
        // must return HTML, with plain text already escaped.
        txtSummary.setText("<html><body>" + (text == null ? "" : text) + "</body></html>");
        // Show the start of the text, not the end where setText left the caret.
        txtSummary.setCaretPosition(0);
        revalidate();
        repaint();
    }

    @Override
    public String getInvitationMessage() {
        return null;
    }
}
