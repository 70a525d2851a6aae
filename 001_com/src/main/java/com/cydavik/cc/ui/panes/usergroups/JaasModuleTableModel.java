/*
 * Backs a two-column Swing table of JAAS policy modules, with a check column marking which modules
 * are attached. setAllModules rebuilds the rows from two input lists: the first list's rows are
 * flagged TRUE and the second keep the default false. The whole list is then sorted by module
 * name, ignoring case. Editing column 0, setModuleSelected and clearSelection change flags, and
 * getSelectedModules and getSelectedModulesPKs collect the flagged rows.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class JaasModuleTableModel extends AbstractTableModel {
	private List lstModules = null;	
	private boolean editable;
	protected CCContext ctx = null;
	protected CCResourceBundle resource = null;
	
	public JaasModuleTableModel(CCContext ctx) {
		super();
		
		this.ctx = ctx;
		
		resource = this.ctx.getResourceBundle();

		lstModules = new ArrayList();
		editable = true;
	}
	
	
	/**
	 * Clears the existing rows first, so each call replaces the contents. Each add helper re-sorts
	 * the whole list, so associated and disassociated modules end up interleaved. For example,
	 * associated ["b"] and disassociated ["A"] give row A unchecked, then row b checked. No change
	 * event is fired here.
	 */
	public void setAllModules(List associatedModules, List disassociatedModules) {
		if(lstModules != null) {
			lstModules.clear();
			if(associatedModules != null) {
				addAssociatedModules(associatedModules);
			}
			if(disassociatedModules != null) {
				addDisassociatedModules(disassociatedModules);
			}
		}
	}

	/**
	 * Rows added here keep the default false flag; the parameter shadows the field, which is
	 * reached through this.
	 */
	private void addDisassociatedModules(List lstModules) {
		
		if(lstModules != null) {
			Iterator ite = lstModules.iterator();
			while(ite.hasNext()) {
				ModuleRow row = new ModuleRow();
				JaasPolicyModule module = (JaasPolicyModule) ite.next();
				row.module = module;
				this.lstModules.add(row);
			}
			Collections.sort(this.lstModules, new CompareModules());
		}
	}
	
	private void addAssociatedModules(List lstModules) {

		if(lstModules != null) {
			Iterator ite = lstModules.iterator();
			while(ite.hasNext()) {
				ModuleRow row = new ModuleRow();
				JaasPolicyModule module = (JaasPolicyModule) ite.next();
				row.module = module;
				row.hasAccess = Boolean.TRUE;
				this.lstModules.add(row);
			}
			Collections.sort(this.lstModules, new CompareModules());
		}
	}

	/**
	 * Returns the field itself, so changes made through it alter the table's rows directly.
	 */
	public List getModules() {
		return lstModules;
	}

	public int getColumnCount() {
		return 2;
	}
	
	public int getRowCount() {
		if(lstModules == null) return 0;
		return lstModules.size();
	}
	
	public Object getValueAt(int row, int col) {
		ModuleRow module = (ModuleRow) lstModules.get(row);

		switch(col) {
		case 0:
			return module.hasAccess;
		case 1:
			// Rows whose module is not a JaasPolicyModule leave column 1 empty.
			if(module.module instanceof JaasPolicyModule)
				return ((JaasPolicyModule)module.module).getModuleName();
			break;
		}
		
		return null;
	}
	
	public String getColumnName(int col) {
		switch(col) {
		case 0:
			return resource.getString("hdr_group_jaas_module_selected");
		case 1:
			return resource.getString("hdr_group_jaas_module");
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
		// Non-Boolean values and columns other than 0 are ignored, and no change event is fired.
		if(col == 0 && obj instanceof Boolean) {
			ModuleRow moduleRow = (ModuleRow) lstModules.get(row);
			moduleRow.hasAccess = (Boolean) obj;
		}
	}

	public Collection getSelectedModulesPKs() {

		List modules = new ArrayList();
		Iterator ite = lstModules.iterator();
		
		while(ite.hasNext()) {
			ModuleRow moduleRow = (ModuleRow) ite.next();
			// The instanceof test also skips rows whose module is null before the flag is unboxed.
			if(moduleRow.module instanceof JaasPolicyModule && moduleRow.hasAccess) {
				modules.add(moduleRow.module.getPrimaryKey());
			}
		}
		
		return modules;
	}

	public Collection getSelectedModules() {

		List modules = new ArrayList();
		Iterator ite = lstModules.iterator();
		
		while(ite.hasNext()) {
			ModuleRow moduleRow = (ModuleRow) ite.next();
			if(moduleRow.module instanceof JaasPolicyModule && moduleRow.hasAccess) {
				modules.add(moduleRow.module);
			}
		}
		
		return modules;
	}

	public void setModuleSelected(CCObject obj, boolean sel) {

		Iterator ite = lstModules.iterator();
		

		while(ite.hasNext()) {
			ModuleRow moduleRow = (ModuleRow) ite.next();
			// Matches by primary key equals and stops at the first hit; a key with no match leaves
			// all rows unchanged.
			if(moduleRow.module.getPrimaryKey().equals(obj.getPrimaryKey())) {
				moduleRow.hasAccess = (sel) ? Boolean.TRUE : Boolean.FALSE;
				break;
			}
		}
	}
	
	public void clearSelection() {
		
		Iterator ite = lstModules.iterator();
		
		while(ite.hasNext()) {
			ModuleRow moduleRow = (ModuleRow) ite.next();			
			moduleRow.hasAccess = Boolean.FALSE;
		}
		fireTableDataChanged();
		
	}

	
	public static class ModuleRow {
		public CCObject module = null;
		/**
		 * Rows start unchecked, so after setAllModules only modules passed as associated appear
		 * selected.
		 */
		public Boolean hasAccess = new Boolean("false");
	}

	private class CompareModules implements Comparator {

		public int compare(Object o1, Object o2) {
			ModuleRow first = (ModuleRow) o1;
			ModuleRow second = (ModuleRow) o2;
			JaasPolicyModule module1 = (JaasPolicyModule) first.module;
			JaasPolicyModule module2 = (JaasPolicyModule) second.module;
			String name1 = module1.getModuleName();
			String name2 = module2.getModuleName();
			// Orders by module name ignoring case, so "alpha" comes before "Beta".
			return name1.compareToIgnoreCase(name2);
		}
		
	}
}
