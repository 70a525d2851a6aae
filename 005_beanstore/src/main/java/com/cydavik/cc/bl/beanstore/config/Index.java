/*
 * Keeps IndexItems in an ordered list and answers lookups over it. getIndexItem scans the list for
 * the first item whose property expression matches. The three array getters turn the list into
 * parallel arrays, so position i in each array refers to the same item.
 */
package com.cydavik.cc.bl.beanstore.config;

import com.cydavik.cc.bl.beanstore.interfaces.DataIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * DataIndex made of IndexItems, kept in the order they were added.
 */
public class Index implements DataIndex {

	/**
	 * Raw list that holds only IndexItem objects, and every reader casts each element back.
	 * getIndexItems returns this same list object, so anything added through it shows up in all
	 * later lookups and arrays.
	 */
	private List items = new ArrayList();

	public void addIndexItem(IndexItem item) {
		items.add(item);
	}

	public List getIndexItems() {
		return items;
	}

	public String getColumnNameByPropertyExpr(String propertyExpression) {
		IndexItem item = getIndexItem(propertyExpression);
		return item == null ? null : item.getColumnName();
	}

	/**
	 * Returns null when the property is not indexed.
	 */
	public IndexItem getIndexItem(String propertyExpression) {
		for (int i = 0; i < items.size(); i++) {
			IndexItem item = (IndexItem) items.get(i);
			// With duplicate property expressions, the item added first wins. A null argument
			// never matches.
			if (item.getPropertyExpression().equals(propertyExpression)) {
				return item;
			}
		}
		return null;
	}

	public String[] getPropertyExpressions() {
		String[] result = new String[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((IndexItem) items.get(i)).getPropertyExpression();
		}
		return result;
	}

	public String[] getColumnNames() {
		String[] result = new String[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((IndexItem) items.get(i)).getColumnName();
		}
		return result;
	}

	public int[] getJdbcTypes() {
		int[] result = new int[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((IndexItem) items.get(i)).getJdbcType();
		}
		return result;
	}
}
