package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Base model for port configuration tables with four columns. The status constants are the values
 * of the checkbox column.
 */
public	abstract class ConfigurePortsTableModel
	extends AbstractTableModel
{
	static final long serialVersionUID = 0;

	/**
	 * Compare status values with equals, not ==, because these are separate boxed instances.
	 */
	public static final Integer CONFIGURED = new Integer(0);
	public static final Integer UNCONFIGURED = new Integer(1);
	public static final Integer WITH_NODE = new Integer(2);

	protected CCContext ctx;
	protected CCResourceBundle resource;
	protected	List	lstElements;

	/**
	 * standard ctor.
	 */
	public	ConfigurePortsTableModel(CCContext	ctx)
	{
		this.ctx = ctx;
		resource = ctx.getResourceBundle();

		lstElements = new	ArrayList();
	}

	/**
	 * get the column count.
	 */
	public	int	getColumnCount()
	{
		return	4;
	}

	/**
	 * get the row count.
	 */
	public	int	getRowCount()
	{
		if(lstElements	==	null)
		{
			return 0;
		} else {
			return	lstElements.size();
		}
	}

	/**
	 * clears the contents.
	 */
	public	void	clear()
	{
		// Fires no event; ConfigurePortsTable.clear fires fireTableDataChanged afterwards.
		lstElements.clear();
	}

	/**
	 * Method automatically called from the super class if subclass doesn't implement otherwise
	 * @param row	int
	 * @param col	int
	 * @return	Object
	 */
	public abstract Object getValueAt(int row, int col);

	/**
	 * Method automatically called from the super class if subclass doesn't implement otherwise
	 * @param row	int
	 * @param col	int
	 * @param obj	Object
	 */
	public abstract void setValueAt(Object obj, int row, int col);

	/**
	 * get the column name.
	 */
	public abstract String getColumnName(int col);
	/**
	 * Method automatically called from the super class
	 * @param row	int
	 * @param col	int
	 * @return	boolean
	 */
	public abstract boolean isCellEditable(int row, int col);

	/**
	 * Method used add data to the container in the model
	 * @param col	Collection
	 */
	public abstract void add(Collection	col);

	/**
	 * Method used to build a collection where are all unconfigured ports
	 * @return	Collection
	 */
	public abstract Collection getUnconfiguredPorts();

	/**
	 * Method used to build a collection where are all configured ports
	 * @return	Collection
	 */
	public abstract Collection getConfiguredPorts();

	/**
	 * Marks all configurable elements as selected or not
	 * @param selectAll	boolean
	 */
	public abstract	void	selectAllElementsForConfigure(boolean	selectAll);

	/**
	 * Returns if all configurable ports have been selected
	 * @return	boolean
	 */
	public abstract	boolean	checkAllConfigured();

}
