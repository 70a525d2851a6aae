/*
 * Table model of category and element pairs, where each row is a CategoryElements holding a
 * category, its elements sorted by name and the currently selected element. add keeps rows in
 * case-insensitive category name order, while sort reorders them by either column and fires a
 * refresh. setValueAt resolves typed strings: a category name through the map given to
 * setAllCategories, and an element value among the row's own elements. In add mode only the
 * element column can be edited.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.ElementNameComparator;
import com.cydavik.cc.ui.utils.comparator.ReverseComparator;
import com.cydavik.cc.ui.utils.table.sorting.Directive;
import com.cydavik.cc.ui.utils.table.sorting.Sortable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class CategoryElementTableModel extends AbstractTableModel implements Sortable{

	private CCContext ctx;
	private CCResourceBundle resource;
	private List lstCategoryElements;
	private boolean isAddAction;
	private Map /*Category->elements*/ mapCategoryToElements;
	/**
	 * Placeholder row used by addEmptyRow and returned when a category name is not found: its
	 * category key is Integer.MAX_VALUE, its names are empty, and its single empty element is
	 * preselected.
	 */
	private CategoryElements emptyCategoryElements;

	public CategoryElementTableModel(CCContext ctx, boolean isAddAction){
		this.ctx = ctx;
		this.isAddAction = isAddAction;

		this.resource = ctx.getResourceBundle();
		this.lstCategoryElements = new ArrayList();

		//init empty category elements
		Category category = new Category(new CategoryPK(new Integer(Integer.MAX_VALUE)), "", "", Boolean.FALSE,Boolean.TRUE);
		CategoryElement categoryElement = new CategoryElement();
		categoryElement.setCategoryValue("");
		categoryElement.setCategoryName("");

		this.emptyCategoryElements = new CategoryElements(category,Collections.singletonList(categoryElement));
		this.emptyCategoryElements.selElement = categoryElement;
	}

	/**
	 * Fires no table event, so the caller must notify the view after clearing.
	 */
	public void clear(){
		lstCategoryElements.clear();
	}

	/**
	 * position must be between 0 and the row count inclusive, otherwise List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addEmptyRow(int position){
		this.lstCategoryElements.add(position,this.emptyCategoryElements);
		fireTableRowsInserted(position,position);
	}

	/**
	 * An out-of-range position is ignored and no event is fired.
	 */
	public void removeRow(int position){
		if(position>-1 && position < this.lstCategoryElements.size() ){
			this.lstCategoryElements.remove(position);
			fireTableRowsDeleted(position,position);
		}
	}

	/**
	 * Inserts before the first row whose name compares greater than or equal to the new name,
	 * ignoring case. For example, with rows "Alpha" and "Gamma", adding "beta" lands at index 1. A
	 * name equal to an existing one goes in front of it. No event is fired.
	 */
	public void add(CategoryElements cels){
		//find where to add in sorted list
		if (this.lstCategoryElements.size()==0){
			this.lstCategoryElements.add(cels);
			return;
		}
		String name = cels.categ.getName();
		for (int i=0; i<this.lstCategoryElements.size(); i++){
			CategoryElements curCels = (CategoryElements) this.lstCategoryElements.get(i);
			String curName = curCels.categ.getName();
			if (curName.compareToIgnoreCase(name)>=0){
				//insert to proper position
				this.lstCategoryElements.add(i, cels);
				return;
			}
		}
		//just put at the end
		this.lstCategoryElements.add(cels);

	}

	public CategoryElements get(int row){
		return (CategoryElements)this.lstCategoryElements.get(row);
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		if(this.lstCategoryElements == null)
			return 0;

		return this.lstCategoryElements.size();
	}

	/**
	 * Column 0 yields the Category and column 1 the selected CategoryElement, which may be null.
	 * Any other column yields null.
	 */
	public Object getValueAt(int row, int col) {
		CategoryElements catel = (CategoryElements)this.lstCategoryElements.get(row);
		switch (col){
			case 0: return (catel.categ);
			case 1: return (catel.selElement);
		}
		return null;
	}

	public String getColumnName(int col){
		switch (col){
			case 0: return (this.resource.getString("th_category"));
			case 1: return (this.resource.getString("th_element"));
		}
		return null;
	}

  public boolean isCellEditable(int row, int col)
  {
  	if(this.isAddAction)
  		return (col == 1);
  	else
  		return true;
  }

	/**
	 * Fires no table event. In column 0 a non-String object is stored as the row directly, so it
	 * must be a CategoryElements for the later casts in get and getValueAt to succeed.
	 */
	public void setValueAt(Object obj, int row, int col) {
		CategoryElements catel = (CategoryElements)this.lstCategoryElements.get(row);
		if(col == 0) {
				//a category name is replaced by the matching category row
				if (obj instanceof String)
					obj = findCategoryByName((String)obj);
				// An unknown category name resolves to the shared empty placeholder, not to null.
				this.lstCategoryElements.set(row, obj);

		}
		else if(col == 1){
			// A String is matched case-insensitively against element values, and when nothing
			// matches the selection becomes null. Any other non-element object also clears it.
			if (obj instanceof CategoryElement)
				catel.selElement = (CategoryElement)obj;
			else if (obj instanceof String)
				catel.selElement = findElementByValue(catel.elements, (String)obj);
			else
				catel.selElement = null;
		}
	}

	//returns first found Element in a Collection that will fit the requested value
	private CategoryElement findElementByValue(Collection col, String value){
		// Compares against each element's category value, not its name, and returns the first
		// match in the row's sorted element order.
		Iterator iter = col.iterator();
		while(iter.hasNext()){
			CategoryElement el = (CategoryElement)iter.next();
			if(value.equalsIgnoreCase(el.getCategoryValue()))
				return el;
		}
		return null;
	}

	/**
	 * Requires setAllCategories to have been called. The first entry in the map's iteration order
	 * whose name matches, ignoring case, yields a new row whose selection starts as null.
	 */
	private CategoryElements findCategoryByName(String name){
		Iterator iter = this.mapCategoryToElements.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry =(Map.Entry)iter.next();
			Category category = (Category)entry.getKey();
			if (name.equalsIgnoreCase(category.getName()))
				return new CategoryElements(category, (Collection)entry.getValue());
		}
		return this.emptyCategoryElements;
	}

	public void setAllCategories(Map mapCategoryToElements){
		this.mapCategoryToElements = mapCategoryToElements;
	}

	public static class CategoryElements{
		public Category categ;
		public Collection elements;
		public CategoryElement selElement;

		/**
		 * Sorts a copy of the elements by name, leaving the caller's collection untouched.
		 * selElement starts as null.
		 */
		public CategoryElements(Category categ, Collection elements){
			List lstSoredElements = new ArrayList(elements);
			Collections.sort(lstSoredElements, ElementNameComparator.getInstance());
			this.categ = categ;
			this.elements = lstSoredElements;
		}
	}

	/**
	 * A direction of 1 means ascending and any other value descending. The column comparator is
	 * wrapped in ReverseComparator with that flag before the rows are sorted in place.
	 */
	public void sort(Directive directive){
		final int SORT_ASCENDING = 1;

		boolean ascending = directive.direction == SORT_ASCENDING;

		CategoryElementsComparator unsortedCategoryExistingElementsCpr = new CategoryElementsComparator(directive.column);
		ReverseComparator reverseComparator = new ReverseComparator(unsortedCategoryExistingElementsCpr,ascending);
		Collections.sort(this.lstCategoryElements, reverseComparator);

		fireTableDataChanged();
	}

	private class CategoryElementsComparator implements Comparator{

		private int columnIndex;
		public CategoryElementsComparator(int columnIndex){
			super();
			this.columnIndex = columnIndex;
		}

		public int compare(Object o1, Object o2) {
			CategoryElements categoryElements1 = (CategoryElements)o1;
			CategoryElements categoryElements2 = (CategoryElements)o2;

			// Column 0 orders by category name, ignoring case. For column 1 a row with no
			// selection sorts after one with a selection, so with an ascending comparison {null,
			// "b", "a"} becomes {"a", "b", null}. Any other column treats all rows as equal.
			if (columnIndex == 0){
				String categoryName1 = categoryElements1.categ.getName();
				String categoryName2 = categoryElements2.categ.getName();
				return categoryName1.compareToIgnoreCase(categoryName2);
			}

			if (columnIndex == 1){
				if (categoryElements1.selElement==null && categoryElements2.selElement!=null)
					return 1;

				if (categoryElements1.selElement!=null && categoryElements2.selElement==null)
					return -1;

				if (categoryElements1.selElement==null && categoryElements2.selElement==null)
					return 0;

				String selectedElementValue1 = categoryElements1.selElement.getCategoryValue();
				String selectedElementValue2 = categoryElements2.selElement.getCategoryValue();
				return selectedElementValue1.compareToIgnoreCase(selectedElementValue2);
			}

			return 0;
		}
	};

}
