package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of ClusterInfo rows with columns IP, state, version and hardware.
 */
public class ClustersTableModel extends AbstractTableModel {

	private ArrayList data = new ArrayList();
	private CCResourceBundle resource;
	
	public ClustersTableModel(CCResourceBundle rb) {
	    this.resource = rb;
	}
	
	@Override
	public boolean isCellEditable(int row,int column){
		// No cell is ever editable.
		return false;
	}
	
	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ClusterInfo ci = (ClusterInfo) data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// A missing IP is shown as the literal text {null}.
			return ci.getEntryPoints().getPublicIp() == null ? "{null}" :  ci.getEntryPoints().getPublicIp().getHostAddress();
		case 1:
			if ((ci.getCcMode() == null) || (ci.getCcMode().trim().length() == 0)) {
				return "{null}";
			} else {
				// The mode is looked up as a resource key; for mode X the key is CMB_X.
				return resource.getString("CMB_"+ci.getCcMode());
			}
		case 2:
			return ci.getVersion();
		case 3:
		    return ci.getCcHardwareModel();
		}
		return null;
	}

	public ClusterInfo getClusterInfo(int index){
		return (ClusterInfo)data.get(index);
	}
	
	/**
	 * Adds everything, without the duplicate check and without firing a table event.
	 */
	public void add(Collection c) {
		data.addAll(c);
	}
	
	public void add(ClusterInfo ci) {
		// Duplicates are judged by ClusterInfo.equals, and no table event is fired here.
		if (!data.contains(ci))
			data.add(ci);
	}

	public void add(int index, ClusterInfo ci){
		if (!data.contains(ci)){
			data.add(index, ci);
			this.fireTableRowsInserted(index, index);
		}
	}
	
	public boolean contains(ClusterInfo ci){
	    return data.contains(ci);
	}
	
	public int indexOf(ClusterInfo ci){
	    return data.indexOf(ci);
	}
	
	public void clear() {
		data.clear();
	}

	/**
	 * 
	 * @param clusterInfo
	 * @return true: the model contains a node with the same IP as clusterInfo
	 */
	public boolean containsNodeWithSameIp(ClusterInfo clusterInfo) {
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			ClusterInfo iterClusterInfo = (ClusterInfo) iter.next();
			// Matching is by public IP only, so a node whose other fields changed still counts as
			// present.
			if (clusterInfo.equalsByIP(iterClusterInfo)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * First search in cluster list for specified cluster.
	 * If found this cluster and new one has the same IP 
	 * it replace old with new.
	 *
	 *
	 * @param clusterInfo - object for replace
	 * @return - true - if clusterInfo is successfully replace
	 */
	public boolean replaceNodeWithSameIp(ClusterInfo clusterInfo) {
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			ClusterInfo iterClusterInfo = (ClusterInfo) iter.next();
			if (clusterInfo.equalsByIP(iterClusterInfo)) {
				/*
				 * remove found cluster and replace it with new clusterInfo
				 */ 			
				replace(iterClusterInfo, clusterInfo);			
				return true;
			}
		}
		return false;
	}
	
	/**
	 * See replaceNodeWithSameIp -> if this is successful - otherwise
	 * just add cluster
	 * @param clusterInfo
	 */
	public void addReplaceNodeWithSameIp(ClusterInfo clusterInfo){
		boolean isReplacementRealized = replaceNodeWithSameIp(clusterInfo);
		if (!isReplacementRealized) {
			add(clusterInfo);    	
		}
	}
	
	public void remove(ClusterInfo clusterInfo) {
		data.remove(clusterInfo);
	}

	/**
	 * Find in list of clusters, cluster with same IP.
	 * If found - it remove it.
	 * 
	 * @param clusterInfo cluster to remove
	 * @return true - if found cluster with same IP and remove it
	 */
	public boolean removeNodeWithSameIp(ClusterInfo clusterInfo) {
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			ClusterInfo iterClusterInfo = (ClusterInfo) iter.next();
			if (iterClusterInfo.equalsByIP(clusterInfo)) {
				// Returning right after removal keeps the iterator from being used on the changed
				// list.
				remove(iterClusterInfo);
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Try to replace clusters. If replaceWhat does not exists in the model,
	 * method return false.
	 * 
	 * @param replaceWhat
	 * @param replaceWith
	 * 
	 * @return true - if replacement realized successfully
	 */
	public boolean replace(ClusterInfo replaceWhat, ClusterInfo replaceWith){
		int indexOfClusterInList = indexOf(replaceWhat);
		if (indexOfClusterInList != -1) {
			// Removing by value and reinserting at the same index keeps row order.
			remove(replaceWhat);
			// If an equal row remains elsewhere, the insert is skipped and the old row is simply
			// dropped.
			add(indexOfClusterInList, replaceWith);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds all clusters to the clusters list. If some cluster already exists
	 * in list, this cluster will be replaced with new one.
	 * 
	 * @param collClusterInfo Collection of clusters that would be added.
	 */
	public void addAndOverwriteNodesWithSameIps(Collection collClusterInfo) {
		Iterator iter = collClusterInfo.iterator();
		while (iter.hasNext()) {
			ClusterInfo iterClusterInfo = (ClusterInfo) iter.next();
	        boolean isReplacementRealized = replaceNodeWithSameIp(iterClusterInfo);
			if (!isReplacementRealized) {
				add(iterClusterInfo);    	
			}
		}
		// A single refresh after the batch, since the individual adds don't notify the table.
		this.fireTableDataChanged();
	}	
	
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return resource.getString("main_clustering_node_ip");
		case 1:
			return resource.getString("main_clustering_node_state");
		case 2:
			return resource.getString("main_clustering_version");
		case 3:
		    return resource.getString("main_clustering_hardware");
		}
		return null;
	}
}
