package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TaskHistoryDialog extends JDialog
{
    private List lstTaskHistoryRecords;
    private CCContext ctx = null;

    public TaskHistoryDialog(CCContext ctx, List lstTaskHistoryRecords)
    {
        super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()), "Task History");

        this.lstTaskHistoryRecords = lstTaskHistoryRecords;
        this.ctx = ctx;

        initComponents();
    }

    private void initComponents()
    {
        // Because the dialog is modal, a caller's setVisible(true) blocks until OK hides it.
        setModal(true);
        setResizable(true);

        TaskHistoryPane historyPane = new TaskHistoryPane(ctx, lstTaskHistoryRecords);

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(historyPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        JButton btnOK = new JButton(new HideAction(this, ctx.getResourceBundle().getString("btn_ok")));
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnOK}, false);

        contentPane.add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(2,2,2,2), 0, 0));

        // pack must come first so getSize returns the packed width. Example: a packed width of 500
        // gives a 700 by 400 dialog.
        pack();

        centerDialog((int)getSize().getWidth() + 200, 400);
    }

    protected void centerDialog(int width, int height)
    {
        setSize(width, height);
        setLocationRelativeTo(ctx.getOptionComponent());
    }
}
