/*
 * Backs a two-column Swing table in which each row pairs a user group with a check flag: column 0
 * is the editable Boolean and column 1 is the group's name. setGroups adds rows unchecked and
 * setAssociatedGroups adds them checked, both appending to one shared row list. Cell edits and the
 * bulk and single setters then change the flags, and getSelectedGroups or getSelectedGroupsPKs
 * read the checked rows back in row order.
 */
package com.cydavik.cc.ui.panes.setup.security.ad;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GroupAdSynchTableModel extends AbstractTableModel {

	/**
	 * Holds GroupRow elements, not groups, and every method casts its elements to GroupRow.
	 */
	private List lstGroups = null;

	private boolean editable = true;

	protected CCContext ctx;
	protected CCResourceBundle resource;

	public GroupAdSynchTableModel(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.lstGroups = new ArrayList();
		this.editable = true;
	}

	/**
	 * Appends one unchecked row per group, so calling it twice, or after setAssociatedGroups, adds
	 * rows instead of replacing them; call clearData first to start over. A null list is ignored,
	 * and each element must be a UserGroup or the cast throws.
	 */
	public void setGroups(List lstGroups) {
		if (lstGroups != null) {
			Iterator ite = lstGroups.iterator();

			while (ite.hasNext()) {
				GroupRow row = new GroupRow();

				UserGroup group = (UserGroup) ite.next();
				row.group = group;
				this.lstGroups.add(row);
			}
		}
	}

	/**
	 * Works like setGroups, but each new row starts checked: groups A and B from setGroups plus C
	 * from here give three rows, with only C checked.
	 */
	public void setAssociatedGroups(List lstGroups) {
		if (lstGroups != null) {
			Iterator ite = lstGroups.iterator();

			while (ite.hasNext()) {
				GroupRow row = new GroupRow();

				UserGroup group = (UserGroup) ite.next();
				row.group = group;
				row.hasAccess = Boolean.TRUE;
				this.lstGroups.add(row);
			}
		}
	}

	/**
	 * Returns the live list of GroupRow objects, so changes made through it show up in the table.
	 */
	public List getGroups() {
		return this.lstGroups;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		if (lstGroups == null)
			return 0;
		else
			return lstGroups.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		GroupRow group = (GroupRow) this.lstGroups.get(row);
		switch (col) {
		case 0:
			return group.hasAccess;
		case 1: {
			// A row whose group is not a UserGroup falls out of the switch, and its name cell
			// shows null.
			if (group.group instanceof UserGroup) {
				return ((UserGroup) group.group).getName();
			}
		}
		}
		return null;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return resource.getString("hdr_group_synch_selected");
		case 1:
			return resource.getString("hdr_group_synch");
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the check column can be edited. editable is set true in the constructor and never
		// changed in this class.
		return (editable && col == 0);
	}

	@Override
	public void setValueAt(Object obj, int row, int col) {
		// Values that are not Boolean, and edits to the name column, are ignored.
		if (col == 0 && obj instanceof Boolean) {
			GroupRow groupRow = (GroupRow) lstGroups.get(row);
			groupRow.hasAccess = (Boolean) obj;
		}
	}

	public Collection getSelectedGroupsPKs() {
		List groups = new ArrayList();

		Iterator ite = lstGroups.iterator();

		while (ite.hasNext()) {
			GroupRow groupRow = (GroupRow) ite.next();

			// Unboxes hasAccess, so only rows whose flag is TRUE are collected.
			if (groupRow.group instanceof UserGroup && groupRow.hasAccess) {
				groups.add(groupRow.group.getPrimaryKey());
			}
		}
		return groups;
	}

	public Collection getSelectedGroups() {
		List groups = new ArrayList();

		Iterator ite = lstGroups.iterator();

		while (ite.hasNext()) {
			GroupRow groupRow = (GroupRow) ite.next();

			if (groupRow.group instanceof UserGroup && groupRow.hasAccess) {
				groups.add(groupRow.group);
			}
		}
		return groups;
	}

	public void setAllSelected() {
		Iterator ite = lstGroups.iterator();

		while (ite.hasNext()) {
			GroupRow groupRow = (GroupRow) ite.next();

			if (!groupRow.hasAccess) {
				groupRow.hasAccess = Boolean.TRUE;
			}
		}
	}

	public void setAllDeselected() {
		Iterator ite = lstGroups.iterator();

		while (ite.hasNext()) {
			GroupRow groupRow = (GroupRow) ite.next();

			if (groupRow.hasAccess) {
				groupRow.hasAccess = Boolean.FALSE;
			}
		}
	}

	/**
	 * Matches rows by primary key and stops at the first match, so if a group appears twice only
	 * its first row changes. A group with no matching row changes nothing.
	 */
	public void setGroupSelected(CCObject obj, boolean sel) {
		Iterator ite = lstGroups.iterator();

		while (ite.hasNext()) {
			GroupRow groupRow = (GroupRow) ite.next();

			if (groupRow.group.getPrimaryKey()
					.equals(obj.getPrimaryKey())) {
				groupRow.hasAccess = sel ? Boolean.TRUE : Boolean.FALSE;
				break;
			}
		}
	}

	public static class GroupRow {
		public CCObject group;

		/**
		 * Every row starts unchecked.
		 */
		public Boolean hasAccess = new Boolean("false");
	}

	/**
	 * Removes all rows so that a later setGroups or setAssociatedGroups rebuilds the table from
	 * scratch.
	 */
	public void clearData() {
		this.lstGroups.clear();
	}
}
