/*
 * Summary step whose content is a panel supplied by the subclass: reload discards whatever the
 * inner holder panel contained, adds a fresh extractPnlSummary result that fills it, and repaints.
 * The holder itself is anchored top-left and fills only horizontally.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public abstract class SwingSummaryPane extends SummaryPane {
    private static final long serialVersionUID = 1L;

    /**
     * Called on each reload, and its result replaces the panel shown before.
     */
    public abstract JPanel extractPnlSummary();

    private JPanel pnlSummary;

    public SwingSummaryPane(CCContext ctx) {
        super(ctx);
        setLayout(new GridBagLayout());
        pnlSummary = new JPanel(new GridBagLayout());
        add(pnlSummary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));
    }

    public void reload() {
        pnlSummary.removeAll();
        pnlSummary.add(extractPnlSummary(), new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.LINE_START,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        repaint();
    }

    public String getInvitationMessage() {
        return null;
    }
}
