/*
 * Backs a two-column Swing table of command and event groups, where each row pairs a group with a
 * Boolean access flag shown beside the group's name. Rows are kept in a list that re-sorts itself
 * by name, ignoring case, on each add, so command and event groups are interleaved. Editing column
 * 0 changes a row's flag and repaints the table. The getSelected methods then walk all rows and
 * return the flagged groups or their keys, while setGroupSelected and clearSelection set flags
 * from code.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FeatureTableModel extends AbstractTableModel {
	/**
	 * Nothing in this class adds rows, so outside code fills this list. Each entry must be a
	 * FeatureRow whose group is a CommandGroup or an EventGroup, or the casts in getValueAt and in
	 * the sorter fail.
	 */
	public List lstFeautures = null;	
	public boolean editable = true;
	protected CCContext ctx = null;
	protected CCResourceBundle resource = null;
	private LocalizedMessages localizedMessages = null;
	
	public FeatureTableModel(CCContext ctx) {
		super();
		
		this.ctx = ctx;
		
		resource = this.ctx.getResourceBundle();

		lstFeautures = new SortedArrayList();
	}
	
	/**
	 * With this constructor, getSelectedCommandGroupsPK rebuilds keys from the non-localized form
	 * of each displayed name.
	 */
	public FeatureTableModel(CCContext ctx, LocalizedMessages localizedMess) {
		super();
		
		this.ctx = ctx;
		
		resource = this.ctx.getResourceBundle();

		lstFeautures = new SortedArrayList();
		localizedMessages = localizedMess;
	}

	
	public int getColumnCount() {
		return 2;
	}
	
	public int getRowCount() {
		if(lstFeautures == null) return 0;
		return lstFeautures.size();
	}

	public Object getValueAt(int row, int col) {
		FeatureRow featureRow = (FeatureRow) lstFeautures.get(row);

		switch(col) {
		case 0:
			return featureRow.hasAccess;
		case 1:
			// Any group that is not a CommandGroup is read as an EventGroup.
			if(featureRow.group instanceof CommandGroup)
				return ((CommandGroupPK)((CommandGroup)featureRow.group).getPrimaryKey()).getName();
			else
				return ((EventGroupPK)((EventGroup)featureRow.group).getPrimaryKey()).getName();
		}
		
		return null;
	}
	
	public String getColumnName(int col) {
		switch(col) {
		case 0:
			return resource.getString("featured_table_has_it");
		case 1:
			return resource.getString("featured_table_name");
		case 2:
			return resource.getString("featured_table_type");
		}
		
		return null;
	}

	 public boolean isCellEditable(int row, int col) {
		 return (editable && col == 0);
	 }
	 
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object obj, int row, int col) {
		// Values that are not Boolean, and edits to column 1, are ignored.
		if(col == 0 && obj instanceof Boolean) {
			FeatureRow featureRow = (FeatureRow) lstFeautures.get(row);
			featureRow.hasAccess = (Boolean) obj;
			// A full data change is fired rather than a single-cell update, so every row is
			// redrawn.
			fireTableDataChanged();
		}
	}

	public Collection getSelectedCommandGroupsPK() {

		List groups = new ArrayList();
		Iterator ite = lstFeautures.iterator();
		
		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();
			if(row.group instanceof CommandGroup && row.hasAccess) {
				// When localized messages are set, each displayed name is mapped back to its
				// non-localized name and wrapped in a new key. The result then holds fresh
				// CommandGroupPK objects rather than the rows' own keys.
				if (localizedMessages != null)
				{
					groups.add( new CommandGroupPK(localizedMessages.getNonLocalizedMessageByLocalized( ((CommandGroupPK)row.group.getPrimaryKey()).getName())));					
				}
				else
				{
					groups.add(row.group.getPrimaryKey());
				}
			}
		}
		
		return groups;
	}

	public Collection getSelectedCommandGroups() {

		List groups = new ArrayList();
		Iterator ite = lstFeautures.iterator();
		
		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();
			if(row.group instanceof CommandGroup && row.hasAccess) {
				groups.add(row.group);
			}
		}
		
		return groups;
	}

	/**
	 * Returns the rows' own primary keys with no name mapping, unlike the command-group variant.
	 */
	public Collection getSelectedEventGroupsPK() {

		List groups = new ArrayList();
		Iterator ite = lstFeautures.iterator();
		
		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();
			if(row.group instanceof EventGroup && row.hasAccess) {
				groups.add(row.group.getPrimaryKey());
			}
		}
		
		return groups;
	}
	
	/**
	 * Returns true at the first row whose flag is true; null rows and null flags count as not
	 * selected.
	 */
	public boolean isSelectPrivilege()
	{
		Iterator ite = lstFeautures.iterator();
		
		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();
			if(row != null) {
					if (row.hasAccess != null && row.hasAccess)
						return true;		
			}
		}
		return false;
	}
	
	/**
	 * Compares primary keys with equals and updates only the first matching row. With no match
	 * nothing changes, and no change event is fired here.
	 */
	public void setGroupSelected(CCObject obj, boolean sel) {

		Iterator ite = lstFeautures.iterator();
		

		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();
			if(row.group.getPrimaryKey().equals(obj.getPrimaryKey())) {
				row.hasAccess = (sel) ? Boolean.TRUE : Boolean.FALSE;
				break;
			}
		}
	}
	
	/**
	 * Resets every row to FALSE rather than null, then repaints once.
	 */
	public void clearSelection() {
		
		Iterator ite = lstFeautures.iterator();
		
		while(ite.hasNext()) {
			FeatureRow row = (FeatureRow) ite.next();			
			row.hasAccess = Boolean.FALSE;
		}
		fireTableDataChanged();
		
	}

	/**
	 * hasAccess starts as null, and getValueAt returns it unchanged.
	 */
	public static class FeatureRow {
		public CCObject group = null;
		public Boolean hasAccess = null;
	}	
	
	/**
	 * Keeps rows ordered by calling Collections.sort after add and addAll. Other mutators, such as
	 * set or add at an index, are inherited unchanged and do not sort.
	 */
	private class SortedArrayList extends ArrayList {
		private static final long serialVersionUID = 20080903l;
		private Comparator comparator = null;
		
		public SortedArrayList() {
			super();
			comparator = new CompareLists();
		}
		
		public boolean add(Object o) {
			boolean result = super.add(o);
			Collections.sort(this, comparator);
			return result;
		}
		
		public boolean addAll(Collection c) {
			boolean result = super.addAll(c);
			Collections.sort(this, comparator);
			return result;
		}
		
		private class CompareLists implements Comparator {

			public int compare(Object o1, Object o2) {
				FeatureRow first = (FeatureRow) o1;
				FeatureRow second = (FeatureRow) o2;
				// Command and event rows are sorted together by group name.
				String name1 = groupName(first.group);
				String name2 = groupName(second.group);
				// The comparison ignores case, so "alpha" sorts before "Beta". Equal names compare
				// as 0, and the stable sort keeps their insertion order.
				return name1.compareToIgnoreCase(name2);
			}

			private String groupName(CCObject group) {
				if(group instanceof CommandGroup)
					return ((CommandGroupPK) group.getPrimaryKey()).getName();
				return ((EventGroupPK) group.getPrimaryKey()).getName();
			}
			
		}
	}
}
