/*
 * Base JTable for choosing which ports to configure, with a checkbox column and a "select all"
 * checkbox kept in step with the model. Subclasses must create tblModel and chkSelectAll in
 * initComponents. The renderer maps a row's Integer status to checkbox state and flips the
 * select-all box when it disagrees with checkAllConfigured. The editor turns the checkbox back
 * into a CONFIGURED or UNCONFIGURED status. Each time the select-all box is flipped by code, its
 * item listeners are detached, so the change does not re-mark every row.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCTable;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class	ConfigurePortsTable
	extends CCTable
{
	static final long	serialVersionUID	=	0;
	protected ConfigurePortsTableModel	tblModel;
	protected	CCContext	ctx;
	protected JCheckBox chkSelectAll;

	/**
	 * ctor.
	 */
	public	ConfigurePortsTable(CCContext	ctx)
	{
		this.ctx = ctx;
		// Called from this constructor, so a subclass's field initializers have not run yet when
		// its initComponents executes.
		initComponents();
	}

	protected abstract void initComponents();

	/**
	 * clear the table.
	 */
	public	void	clear()
	{
		tblModel.clear();
		tblModel.fireTableDataChanged();
	}

	/**
	 * Method to selectAll the configurable elements in the table.
	 */
	public	void	selectAllElementsForConfigure(boolean	selectAll)
	{
		tblModel.selectAllElementsForConfigure(selectAll);
		tblModel.fireTableDataChanged();
	}

	/**
	 * Method to set all the elements in the table
	 * @param lstUnconfiguredElements	Collection
	 * @param lstConfiguredElements	Collection
	 */
	public abstract void setAllElements(Collection lstUnconfiguredElements, Collection lstConfiguredElements);

	/**
	 * Selects all rows and marks all elements for configuration
	 */
	public void selectAll()
	{
		// Unlike selectAllElementsForConfigure, no fireTableDataChanged is fired after marking the
		// rows.
		super.selectAll();
		tblModel.selectAllElementsForConfigure(true);
	}

	protected class	ConfigurePortsCheckBoxTableCellRenderer
		extends JCheckBox
		implements TableCellRenderer
	{
		private static final long serialVersionUID = -4489937515667456820L;

		public	ConfigurePortsCheckBoxTableCellRenderer()
		{
			setHorizontalAlignment(JCheckBox.CENTER);
			setOpaque(true);
		}

		/**
		 * Overriding the original function : display a JCheckbox in the column,
		 * handling selected cell
		 * @param table JTable
		 * @param obj Object
		 * @param isSelected boolean
		 * @param hasFocus boolean
		 * @param row int
		 * @param col int
		 * @return Component
		 */
		public Component getTableCellRendererComponent(JTable table,
      Object	obj, boolean	isSelected, boolean hasFocus, int row, int col)
		{
			// Null cells are drawn by a fresh default renderer, which leaves the cell blank.
			if (obj ==	null)
			{
				DefaultTableCellRenderer renderer =	new	DefaultTableCellRenderer();
				return	renderer.getTableCellRendererComponent(table,	null,	isSelected,	hasFocus,	row, col);
			}
			if	(isSelected)
				this.setBackground(table.getSelectionBackground());
			else
				this.setBackground(table.getBackground());

			// UNCONFIGURED shows as enabled and unchecked, and CONFIGURED as enabled and checked.
			// Any other status, such as WITH_NODE, shows as checked but disabled.
			if	(obj instanceof	Integer)
			{
				Integer status = (Integer)obj;
         if( ConfigurePortsTableModel.UNCONFIGURED.equals(status) ) {
  			    setEnabled(true);
		    		setSelected(false);
         } else if( ConfigurePortsTableModel.CONFIGURED.equals(status) ) {
    				setEnabled(true);
			    	setSelected(true);
         } else {
            setEnabled(false);
			    	setSelected(true);
         }
			}
			// Runs when the select-all box disagrees with the model: it is unticked while
			// everything is configured, or ticked while something is not.
			if	((ConfigurePortsTable.this.tblModel.checkAllConfigured()
					&&	!ConfigurePortsTable.this.chkSelectAll.isSelected()) ||
				  (!ConfigurePortsTable.this.tblModel.checkAllConfigured()
					&&	ConfigurePortsTable.this.chkSelectAll.isSelected()))
			{
				// Listeners are removed around doClick so the programmatic toggle does not call
				// selectAllElementsForConfigure and overwrite every row. They are restored
				// afterwards, and updateUI repaints the header.
				ItemListener itemListener[]	=	ConfigurePortsTable.this.chkSelectAll.getItemListeners();
				for	(int i = 0;	i	<	itemListener.length;	i++)
				ConfigurePortsTable.this.chkSelectAll.removeItemListener(itemListener[i]);
				ConfigurePortsTable.this.chkSelectAll.doClick();
				ConfigurePortsTable.this.getTableHeader().updateUI();
				for	(int i = 0;	i	<	itemListener.length;	i++)
				ConfigurePortsTable.this.chkSelectAll.addItemListener(itemListener[i]);
			}
			return	this;
		}
	}

	protected class	ConfigurePortsCheckBoxCellEditor
		implements TableCellEditor
	{
		private DefaultCellEditor	editor;
		private JCheckBox	editorComponent	=	new	JCheckBox();

		/**
		 * ctor.
		 */
		public	ConfigurePortsCheckBoxCellEditor()
		{
			editorComponent.setHorizontalAlignment(JCheckBox.CENTER);
			editorComponent.setOpaque(true);
			editorComponent.addItemListener( new ItemListener()	{
				public void itemStateChanged(ItemEvent e) {
					// Unticking a single row while select-all is ticked unticks the header box,
					// using the same listener-detach pattern.
					if	(e.getStateChange() ==	ItemEvent.DESELECTED	&&
						ConfigurePortsTable.this.chkSelectAll.isSelected())
					{
						ItemListener itemListener[]	=	ConfigurePortsTable.this.chkSelectAll.getItemListeners();
						for	(int i = 0;	i	<	itemListener.length;	i++)
							ConfigurePortsTable.this.chkSelectAll.removeItemListener(itemListener[i]);
						ConfigurePortsTable.this.chkSelectAll.doClick();
						ConfigurePortsTable.this.getTableHeader().updateUI();
						for (int i = 0;	i	<	itemListener.length;	i++)
							ConfigurePortsTable.this.chkSelectAll.addItemListener(itemListener[i]);
					}
				}});
			editor = new  DefaultCellEditor(editorComponent);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if	(value instanceof	Integer)
			{
				Integer status =	(Integer)value;
				// Every status except UNCONFIGURED opens as ticked, including WITH_NODE.
				editorComponent.setSelected(	!ConfigurePortsTableModel.UNCONFIGURED.equals(status) );

			}
			editorComponent.setBackground(table.getSelectionBackground());
			return	editorComponent;
		}

		/**
		 * @param l	CellEditorListener
		 */
		public void addCellEditorListener(CellEditorListener l)
		{
			editor.addCellEditorListener(l);
		}

		public void cancelCellEditing()
		{
			editor.cancelCellEditing();
		}

		/**
		 * @return	Object
		 */
		public Object getCellEditorValue()
		{
			// Only two values are produced: an unticked box gives UNCONFIGURED and a ticked one
			// gives CONFIGURED, so WITH_NODE is never written back.
			Integer	result = ConfigurePortsTableModel.UNCONFIGURED;
			if	(editorComponent.isSelected())
			{
				result = ConfigurePortsTableModel.CONFIGURED;
			}
			return	result;
		}

		/**
		 * @param anEvent	EventObject
		 * @return	boolean
		 */
		public boolean isCellEditable(EventObject anEvent)
		{
			return	editor.isCellEditable(anEvent);
		}

		/**
		 * @param l	CellEditorListener
		 */
		public void removeCellEditorListener(CellEditorListener l)
		{
			editor.removeCellEditorListener(l);
		}

		/**
		 * @param anEvent	EventObject
		 * @return	boolean
		 */
		public boolean shouldSelectCell(EventObject anEvent)
		{
			return	editor.shouldSelectCell(anEvent);
		}

		/**
		 * @return	boolean
		 */
		public boolean stopCellEditing()
		{
			return	editor.stopCellEditing();
		}
	}

	protected	class	SelectAllConfigurablePortsListerner
		implements ItemListener
	{
		/**
		 * @param e ItemEvent
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if (e.getStateChange()	==	ItemEvent.SELECTED)
				ConfigurePortsTable.this.selectAllElementsForConfigure(true);
			else
				ConfigurePortsTable.this.selectAllElementsForConfigure(false);
		}
	}

	/**
	 * Class used to start editing the checkbox column when mouse moves over it
	 */
	public class	StartEditCellMouseListener extends MouseMotionAdapter
	{
		private JTable table;

		public StartEditCellMouseListener(JTable table)
		{
			this.table = table;
		}

		/**
		 * @param evt		MouseEvent
		 */
		public void mouseMoved(MouseEvent evt)
		{
			int row = table.rowAtPoint(evt.getPoint());
			int column = table.columnAtPoint(evt.getPoint());
			// Column 2 is hard-coded as the checkbox column. Pointers below the last row or
			// outside any column give -1 and start no edit.
			if(column == 2 && row >= 0)
				table.editCellAt(row, column);
		}
	}
}
