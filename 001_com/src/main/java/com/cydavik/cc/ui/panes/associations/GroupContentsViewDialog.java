/*
 * A modal dialog that lists a group's contents in a table over the caller's model, with a single
 * Close button. initComponents is left empty, so the constructor stores the model first and only
 * then builds the UI in initializeComponents. The overridden centerDialog applies the requested
 * size and positions the window relative to the context's option component.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class GroupContentsViewDialog extends CCDialog {
    private static final long serialVersionUID = 0L;

    private SortableTableModel model;

    private JTable tblGroupContents;

    private JButton btnClose;

    private TableSorter sorter;

    public GroupContentsViewDialog(CCContext ctx, String title, SortableTableModel model) {
        super(ctx);
        ((JComponent)getContentPane()).putClientProperty("help_page", "groupContentView.html");
        setTitle(title);
        this.model = model;
        initializeComponents();
    }

    @Override
    protected void initComponents() {
        // components are built in initializeComponents() once the model is set
    }

    private void initializeComponents() {
        setModal(true);
        getContentPane().setLayout(new GridBagLayout());

        sorter = new TableSorter(model);
        // The table displays the sorter's view, not the model itself.
        tblGroupContents = new CCTable(sorter);
        sorter.setTableHeader(tblGroupContents.getTableHeader());
        tblGroupContents.putClientProperty("help_page", "groupContentView.html#groupContents");
        // The table is disabled, so rows can be neither selected nor edited; the contents are only
        // viewed.
        tblGroupContents.setEnabled(false);
        JScrollPane jspTblGroupContents = new JScrollPane(tblGroupContents);
        // This small preferred size only affects pack; centerDialog then sets the real window
        // size.
        jspTblGroupContents.setPreferredSize(new Dimension(100, 100));
        getContentPane().add(
                jspTblGroupContents,
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        4, 4, 4, 4), 0, 0));
        btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "groupContentView.html#closeButton");
        getContentPane().add(btnClose,
                new GridBagConstraints(0, 1, 1, 1, 1., 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 4, 5), 0, 0));
        pack();
        // The explicit 500 × 500 size replaces whatever size pack computed.
        centerDialog(500, 500);
    }

    @Override
    protected void centerDialog(int width, int height) {
        setSize(width, height);
        // The dialog is positioned relative to the context's option component rather than its
        // parent window.
        setLocationRelativeTo(ctx.getOptionComponent());
    }
}
