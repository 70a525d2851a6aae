/*
 * Panel showing a sortable two-column table of domain trusts, whose direction column is edited
 * through a combo box of localized labels. A label chosen in the editor reaches
 * AdTrustsTableModel.setValueAt, which turns it into the trust's direction code. getModuleTrusts
 * reads the edited trusts back from the model.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AdTrustsOptionsPane extends JPanel implements ActionListener {
    private CCContext ctx;

    private JComboBox cmbTrustsDirections;

    private JScrollPane jspTablePane;

    private AdTrustsTableModel tableModel;

    /**
     * The default editor for table and list cells.
     */
    private DefaultCellEditor cellEditor;

    /**
     * Keyboard manager to support editing.
     */
    private EmbadedComboKeyListener keyManager;

    private CCTable tblTrusts;

    private Collection adTrusts;

    /**
     * Order matters: initComponents creates tableModel, which initData then fills; the other way
     * round would dereference a null model.
     */
    public AdTrustsOptionsPane(CCContext ctx, Collection adTrusts) {
        this.ctx = ctx;
        this.adTrusts = adTrusts;
        this.initComponents();
        this.initData();
        this.setPreferredSize(new Dimension(100, 100));
    }

    public void initComponents() {
        this.setLayout(new GridBagLayout());

        // The combo box holds only the four localized labels as Strings, the same strings
        // AdTrustsTableModel compares against to store direction codes 0 through 3.
        cmbTrustsDirections = new JComboBox(new AdTrustsComboBoxModel(ctx));
        cmbTrustsDirections.addItem(ctx.getResourceBundle().getString(
                "msg_trust_direction_disabled"));
        cmbTrustsDirections.addItem(ctx.getResourceBundle().getString(
                "msg_trust_direction_incoming"));
        cmbTrustsDirections.addItem(ctx.getResourceBundle().getString(
                "msg_trust_direction_outgoing"));
        cmbTrustsDirections.addItem(ctx.getResourceBundle().getString(
                "msg_trust_direction_bidirectional"));
        cmbTrustsDirections.setRenderer(new AdTrustsCellRenderer());

        tableModel = new AdTrustsTableModel(ctx, null);
        TableSorter sorter = new TableSorter(tableModel);
        tblTrusts = new CCTable(sorter);
        tblTrusts.putClientProperty("help_page", "activeDirectoryModule.html#trustsTable");
        keyManager = new EmbadedComboKeyListener(tblTrusts, cmbTrustsDirections);
        sorter.setTableHeader(tblTrusts.getTableHeader());

        cellEditor = new DefaultCellEditor(cmbTrustsDirections);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();

        // Set combo box to the direction column
        tblTrusts.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        // This plain renderer is replaced further down by TrustsTableCellRenderer, which is the
        // one in effect.
        tblTrusts.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);

        // Although the box is not editable, listeners are attached to its editor component; an
        // action there is forwarded to keyManager.simulateEnter.
        cmbTrustsDirections.setEditable(false);
        cmbTrustsDirections.setBorder(null);
        cmbTrustsDirections.getEditor().getEditorComponent().addKeyListener(keyManager);
        cmbTrustsDirections.getEditor().addActionListener(new CustomTableActionListener());
        TableColumn tc = tblTrusts.getColumnModel().getColumn(1);

        cellEditor.addCellEditorListener(new CellEditorListener() {

            public void editingCanceled(ChangeEvent e) {
            }

            // After an edit commits, the table is revalidated and repainted so the new label
            // shows; cancelling leaves the table untouched.
            public void editingStopped(ChangeEvent e) {
                AdTrustsOptionsPane.this.tblTrusts.revalidate();
                AdTrustsOptionsPane.this.tblTrusts.repaint();
            }
        });

        tc = tblTrusts.getColumnModel().getColumn(1);
        tc.setCellEditor(cellEditor);
        // Direction cells get the shared combo editor and a combo-shaped renderer, so unedited
        // cells look like the editor.
        tc.setCellRenderer(new TrustsTableCellRenderer());

        jspTablePane = new JScrollPane(tblTrusts);
        jspTablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        this.add(jspTablePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }

    public void initData() {
        // The cast requires the constructor's collection to be an ArrayList. A null collection
        // gives zero rows, because getRowCount treats a null list as empty.
        this.tableModel.setTrusts((ArrayList) this.adTrusts);
        this.tableModel.fireTableDataChanged();
    }

    protected String getStatusMessage() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
    }

    public int getColumnsCount() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    private class CustomTableActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            keyManager.simulateEnter();
        }
    }

    /**
     * A single combo box reused for every direction cell. Each call clears it, adds the cell's
     * label as its only item, and enables it only when the model allows editing.
     */
    public class TrustsTableCellRenderer extends JComboBox implements TableCellRenderer {

        public TrustsTableCellRenderer() {
            this.setBorder(null);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            String toDisplay = null;

            // Non-String values, such as the null returned for an unknown code, leave toDisplay
            // null, and that null becomes the single item.
            if (value instanceof String) {
                toDisplay = value.toString();
            }

            if (column == 1) {
                boolean isEditable = table.getModel().isCellEditable(row, column);
                this.setEnabled(isEditable);

            }

            // Selection colours apply only to a selected cell without focus; a focused selected
            // cell keeps the table's normal colours.
            if (isSelected && !hasFocus) {
                this.setBackground(table.getSelectionBackground());
                this.setForeground(table.getSelectionForeground());
            } else {
                this.setBackground(table.getBackground());
                this.setForeground(table.getForeground());
            }
            this.removeAllItems();
            this.addItem(toDisplay);
            return this;
        }

    }

    /**
     * Delegates to the model, which writes each row's displayed label back into its trust's
     * direction code before returning the trusts.
     */
    public Collection getModuleTrusts() {
        return tableModel.getTrusts();
    }

}
