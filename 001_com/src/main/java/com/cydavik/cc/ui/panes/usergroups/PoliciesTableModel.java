package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for user policies 
 *
 */
public class PoliciesTableModel extends AbstractTableModel {

	/**
	 * Serial Version UID 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as a SortedArrayList, but setLstPolicies can replace it with any list or null, after
	 * which adds are no longer kept in name order.
	 */
	private List lstPolicies;
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Looked up by getApplianceGroupPK in column 1; it must be set before the table renders rows
	 * or getValueAt throws a NullPointerException.
	 */
	private Map applianceGroups;
	/**
	 * Looked up by getNodeGroupPK in column 2; the same rule applies, it must be set before rows
	 * are rendered.
	 */
	private Map nodeGroups;
	
	public PoliciesTableModel(CCContext ctx) {
		this.ctx = ctx;
		this.resource = this.ctx.getResourceBundle();
		lstPolicies = new SortedArrayList();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// name
		// appliance
		// node
		// access level
		// virtual media
		// terminal block
		// time
		// S, M, T, W, T, F, S (7 checkboxes)
		return 14;
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// setLstPolicies may pass null, so a null list shows as an empty table instead of failing.
		if(lstPolicies == null)
			return 0;
		return lstPolicies.size();
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// get policy
		AppliancePolicy policy = (AppliancePolicy) lstPolicies.get(row);
		
		// Column order must match getColumnName and the count of 14 from getColumnCount; a column
		// added in one place must be added in all three.
		switch(col) {
		case 0:
			// policy name
			return policy.getPolicyName();
		// A PK with no entry in the map gives null, so the cell shows empty instead of raising an
		// error.
		case 1:
			// appliance - get from appliance group using PK
			return this.applianceGroups.get(policy.getApplianceGroupPK());
		case 2:
			// node - get from node group using PK
			return this.nodeGroups.get(policy.getNodeGroupPK());
		case 3:
			// access level
			return policy.getPolicyAccessLevel();
		case 4:
			// virtual media
			return policy.getVmAccessLevel();
		case 5:
			// terminal block
			return policy.getPolicyTerminalBlock();
		// Both ends must be set; with either one null the cell is empty, otherwise it is a
		// two-element array of start then end.
		case 6:
			// time	
			if(policy.getPolicyStartTime() == null)
				return null;
			if(policy.getPolicyEndTime() == null)
				return null;
			
			Date[] dates = new Date[2];
			dates[0] = policy.getPolicyStartTime();
			dates[1] = policy.getPolicyEndTime();
				
			return dates;
		// Sunday is bit 64 while Monday to Saturday are bits 1 to 32. For example, a mask of 65
		// (64 + 1) checks Sunday and Monday only.
		case 7:
			// S, M, T, W, T, F, S
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 64);
		case 8:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 1);
		case 9:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 2);
		case 10:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 4);
		case 11:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 8);
		case 12:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 16);
		case 13:
			return checkBitInMask(policy.getPolicyDaysOfWeek(), 32);
		}
		
		// Reached only for a column outside 0 to 13.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		switch(col) {
		case 0:
			return this.resource.getString("th_policy_name");
		case 1:
			return this.resource.getString("th_policy_appliance");
		case 2:
			return this.resource.getString("th_policy_node");
		case 3:
			// The header key names priority, while the cell holds getPolicyAccessLevel.
			return this.resource.getString("th_policy_priority");
		case 4:
			return this.resource.getString("th_virtual_media");
		case 5:
			return this.resource.getString("th_terminal_block");
		case 6:
			return this.resource.getString("th_policy_time");
		case 7:
			return this.resource.getString("th_sun");
		case 8:
			return this.resource.getString("th_mon");
		case 9:
			return this.resource.getString("th_tue");
		case 10:
			return this.resource.getString("th_wed");
		case 11:
			return this.resource.getString("th_thu");
		case 12:
			return this.resource.getString("th_fri");
		case 13:
			return this.resource.getString("th_sat");
		}
		return null;
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	/**
	 * Checks bit in mask
	 * 
	 * @param mask
	 * @param toWhich
	 * @return
	 */
	private boolean checkBitInMask(Integer mask, int toWhich) {
		// A policy with no days mask shows every day unchecked.
		if(mask == null)
			return false;
		
		// This tests that all bits of toWhich are set, which for the single-bit values used here
		// means that bit is set.
		return (mask.intValue() & toWhich) == toWhich;
	}

	/**
	 * List of all policies
	 * @param lstPolicies
	 */
	public void setLstPolicies(List lstPolicies) {
		this.lstPolicies = lstPolicies;
	}
	
	/**
	 * Map of all appliance groups
	 * (application group PK, ApplianceGroup)
	 * @param applianceGroups
	 */
	public void setApplianceGroups(Map applianceGroups) {
		this.applianceGroups = applianceGroups;
	}

	/**
	 * Map of all node groups
	 * (node group PK, node group)
	 * @param nodeGroups
	 */
	public void setNodeGroups(Map nodeGroups) {
		this.nodeGroups = nodeGroups;
	}
	
	public List getLstPolicies() {
		return this.lstPolicies;
	}
	
	
	/**
	 * Helper class that inserts the elements in the list in sorted order. 
	 */
	private class SortedArrayList extends ArrayList {
		/**
		 * Serial Version UID
		 */
		private static final long serialVersionUID = 20080903L;
		
		/**
		 * Compares by getPolicyName with compareToIgnoreCase, so a policy with a null name throws
		 * on add once the list holds another element.
		 */
		private CompareLists comparator = new CompareLists();
		
		public SortedArrayList() {}

		/* (non-Javadoc)
		 * @see java.util.ArrayList#add(java.lang.Object)
		 */
		public boolean add(Object o) {			
			boolean result = super.add(o);
			
			// The whole list is sorted again after every add, so adding n items one by one costs n
			// sorts. addAll sorts only once.
			Collections.sort(this, comparator);
			
			return result;
		}

		/* (non-Javadoc)
		 * @see java.util.ArrayList#addAll(java.util.Collection)
		 */
		@SuppressWarnings("unchecked")
		public boolean addAll(Collection c) {			
			boolean result = super.addAll(c);
			
			Collections.sort(this, comparator);
			
			return result;
		}
		
		/**
		 * Helper inner class. Compares policies by name, ignoring case. 
		 */
		private class CompareLists implements Comparator {
			public int compare(Object o1, Object o2) {
				AppliancePolicy first = (AppliancePolicy) o1;
				AppliancePolicy second = (AppliancePolicy) o2;
				
				String name1 = first.getPolicyName();
				String name2 = second.getPolicyName();
				
				// Names that differ only in case compare equal, so their relative order comes from
				// the stable sort and depends on insertion order.
				return name1.compareToIgnoreCase(name2);
			}
			
		}
	}
}
