/*
 * Shows the neighbor list in a table whose editor and renderer are chosen per cell from the cell's
 * current value. Values in the set of this unit's addresses get a shared combo box editor and a
 * combo renderer. All other values get the default editor and a text renderer. Any value found in
 * the unreachable list is drawn with a yellow background. Each constructor calls init, so the
 * fields exist whichever superclass constructor runs; addOptions and setUnreachable fill in the
 * state afterwards.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood.wizard;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.panes.setup.neighborhood.DisabledTableCellRenderer;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.ComboBoxTableCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MixedEditorNeighborTable extends CCTable
{

    private ComboBoxTableCellEditor cbEditor;

    private UnreachableIPTextTableCellRenderer txtRenderer;

    private UnreachableIPComboBoxTableCellRenderer cbRenderer;

    private Set currentCCAddresses;

    /**
     * The list is stored by reference, not copied. Changes the caller makes to the same list
     * therefore appear on the next repaint.
     */
    private List unreachable;

    public MixedEditorNeighborTable()
    {
        super();
        init();
    }

    public MixedEditorNeighborTable(int numRows, int numColumns)
    {
        super(numRows, numColumns);
        init();
    }

    public MixedEditorNeighborTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
        init();
    }

    public MixedEditorNeighborTable(TableModel dm, TableColumnModel cm,
            ListSelectionModel sm)
    {
        super(dm, cm, sm);
        init();
    }

    public MixedEditorNeighborTable(TableModel dm, TableColumnModel cm)
    {
        super(dm, cm);
        init();
    }

    public MixedEditorNeighborTable(TableModel dm)
    {
        super(dm);
        init();
    }

    public MixedEditorNeighborTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
        init();
    }

    private void init()
    {
        cbEditor = new ComboBoxTableCellEditor();

        txtRenderer = new UnreachableIPTextTableCellRenderer();
        cbRenderer = new UnreachableIPComboBoxTableCellRenderer();

        currentCCAddresses = new HashSet();        
        unreachable = new ArrayList();
    }

    /**
     * The choice is made on each call from the cell's current value. A row therefore switches
     * between combo box and text editing as soon as its value enters or leaves currentCCAddresses.
     */
    public TableCellEditor getCellEditor(int row, int column)
    {
        Object currentValue = getValueAt(row, column);
        if (currentCCAddresses.contains(currentValue))
        {
            return cbEditor;
        }
        else
        {
            return super.getCellEditor(row, column);
        }
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        Object currentValue = getValueAt(row, column);
        if (currentCCAddresses.contains(currentValue))
        {
            return cbRenderer;
        }
        else
        {
            return txtRenderer;
        }
    }

    /**
     * Each option becomes both a combo box choice and a member of the set that getCellEditor and
     * getCellRenderer test against.
     */
    public void addOptions(Collection options)
    {   
        Object next = null;
        Iterator it = options.iterator();

        while (it.hasNext())
        {
            next = it.next();
            cbEditor.addItem(next);
            currentCCAddresses.add(next);
        }
    }
    
    public void setUnreachable(List unreachable)
    {
        this.unreachable = unreachable;
    }

    private class UnreachableIPTextTableCellRenderer extends DisabledTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component component = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            if (unreachable.contains(value))
            {
                component.setBackground(Color.YELLOW);
            }

            return component;
        }
    }

    private class UnreachableIPComboBoxTableCellRenderer extends JComboBox implements
            TableCellRenderer
    {

        public UnreachableIPComboBoxTableCellRenderer()
        {
            super();
            setBorder(null);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Enabled state comes from the model's isCellEditable. Selection colour is used only
            // when both the row and this column are selected.
            boolean isEnabled = table.getModel().isCellEditable(row, column);
            boolean isColumnSelected = (table.getSelectedColumn() == column);

            setEnabled(isEnabled);

            // The yellow unreachable highlight takes priority over the selection and disabled
            // colours.
            if (unreachable.contains(value))
            {
                setBackground(Color.YELLOW);
            }
            else
            {
                if (isEnabled)
                {
                    if (isSelected && isColumnSelected)
                    {
                        setBackground(table.getSelectionBackground());
                    }
                    else
                    {
                        setBackground(table.getBackground());
                    }
                }
                else
                {
                    setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
                }
            }

            // A single combo box instance draws every such cell, so its items are replaced with
            // just this cell's value before it is returned.
            removeAllItems();
            addItem(value);

            return this;
        }
    }

}
