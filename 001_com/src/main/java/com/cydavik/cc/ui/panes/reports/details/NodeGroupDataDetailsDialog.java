/*
 * Shows a modal dialog for one node group: its name, definition and full rule in read-only fields,
 * above a sortable table of the group's contents, with Print and Close buttons. The constructor
 * stores the passed values, sets help-page client properties and calls initializeComponents.
 * initializeComponents builds everything into pnlTop and the button row, packs, then sets a fixed
 * 500x500 size centered on the context's option component. Print prints pnlTop, table included.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog class for the node group data details dialog.
 */
public class NodeGroupDataDetailsDialog extends CCReportDetailsDialog implements ActionListener {

    private static final long serialVersionUID = 0L;

    private CCContext ctx;
    private CCResourceBundle resource;

    private String nodeGroupName;
    private String defined;
    private String rule;
    private SortableTableModel model;

    /**
     * This string serves both as the Print button's action command and as the value
     * actionPerformed compares against.
     */
    private String CMD_PRINT = "CMD_PRINT";
    private JTable tblGroupContents;
    private JButton btnClose;

    /**
     * The table reads its rows through this sorter, which wraps the model passed to the
     * constructor.
     */
    private TableSorter sorter;

    private JPanel pnlTop;

    /**
     * Constructor accepts data for the dialog and creates new instance of the
     * dialog.
     * 
     * @param ctx
     * @param title
     * @param nodeGroupName
     * @param defined
     * @param rule
     * @param model
     */
    public NodeGroupDataDetailsDialog(CCContext ctx, String title, String nodeGroupName, String defined, String rule, SortableTableModel model) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        ((JComponent) getContentPane()).putClientProperty("help_page", "groupContentView.html");

        setTitle(title);

        this.defined = defined;
        this.nodeGroupName = nodeGroupName;
        this.rule = rule;
        this.model = model;

        // Called after the fields are assigned, because it copies them into the text fields and
        // the table.
        initializeComponents();
    }

    /**
     * Left empty; all building happens in initializeComponents, once the constructor has stored
     * the data it needs.
     */
    protected void initComponents() {}

    private void initializeComponents() {
        setModal(true);
        getContentPane().setLayout(new GridBagLayout());

        this.pnlTop = new JPanel();
        // With "wrap 2" the name and defined labels share one row and their fields the next.
        pnlTop.setLayout(new MigLayout("insets 2, wrap 2, fill"));

        // Node Group Name:
        JLabel lblNodeGroupName = new JLabel(resource.getString("lbl_node_group_name"));
        pnlTop.add(lblNodeGroupName, "gap 2 0 0 0");

        // Defined
        JLabel lblDefined = new JLabel(resource.getString("lbl_defined"));
        pnlTop.add(lblDefined, "gap 2 0 0 0");

        JTextField tfNodeName = new JTextField(this.nodeGroupName);
        tfNodeName.setEditable(false);
        pnlTop.add(tfNodeName, "gapleft 2, growx");

        JTextField tfDefined = new JTextField(this.defined);
        tfDefined.setEditable(false);
        pnlTop.add(tfDefined, "gapleft 2, growx");
        
        // Full Rule String
        JLabel lblRule = new JLabel(resource.getString("lbl_full_rule_string"));
        // "wrap" after the rule label puts the rule field on its own row, where "span" stretches
        // it across both columns.
        pnlTop.add(lblRule, "gap 2 0 0 0, wrap");

        JTextField tfRule = new JTextField(this.rule);
        tfRule.setEditable(false);
        pnlTop.add(tfRule, "gapleft 2, span, growx");

        // Group Contents
        sorter = new TableSorter(this.model);
        tblGroupContents = new CCTable(sorter);
        // The header is passed to the sorter only after the table exists, since the header comes
        // from the table.
        sorter.setTableHeader(tblGroupContents.getTableHeader());
        tblGroupContents.putClientProperty("help_page", "groupContentView.html#groupContents");
        // Disabling the table makes the group contents display-only.
        tblGroupContents.setEnabled(false);

        JScrollPane jspTblGroupContents = new JScrollPane(tblGroupContents);
        // The small preferred size keeps the packed height low; "growx, growy" then let the
        // scroller fill the space left once centerDialog sets 500x500.
        jspTblGroupContents.setPreferredSize(new Dimension(100, 100));
        pnlTop.add(jspTblGroupContents, "gapleft 2, span, growx, growy");

        // attach to content pane
        getContentPane().add(pnlTop, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

        JButton btnPrint = new JButton(resource.getString("btn_print"));
        btnPrint.setActionCommand(CMD_PRINT);
        btnPrint.addActionListener(this);

        btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "groupContentView.html#closeButton");

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnPrint, btnClose }, false);
        // Row 1 has zero vertical weight, so extra height goes to pnlTop and its table.
        getContentPane().add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

        pack();

        // Overrides the packed size with a fixed 500x500.
        centerDialog(500, 500);
    }

    /**
     * The size is set before centering, because setLocationRelativeTo positions the dialog using
     * its current size.
     */
    protected void centerDialog(int width, int height) {
        this.setSize(width, height);
        setLocationRelativeTo(ctx.getOptionComponent());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_PRINT)) {
            // Only pnlTop is printed, so the buttons are left out.
            PrintUtilities.printComponent(this.pnlTop);
        }
    }
}
