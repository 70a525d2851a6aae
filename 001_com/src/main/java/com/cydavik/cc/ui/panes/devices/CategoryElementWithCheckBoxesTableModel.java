/*
 * Swing table model with one row per category: column 0 holds the category, column 1 the chosen
 * element and column 2 an "apply to node" check flag. Each row is a CategoryElements holder. add
 * keeps rows sorted by category name, ignoring case, while addEmptyRow inserts the one placeholder
 * instance at a given index, so all empty rows share its fields. A String edit in column 0 is
 * resolved through the map given to setCategoryElements, so that map must be set first. sort
 * reorders rows with a column comparator wrapped in ReverseComparator and then refreshes the whole
 * table.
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

public class CategoryElementWithCheckBoxesTableModel
	extends AbstractTableModel
	implements Sortable
{
	private CCContext ctx;
	private CCResourceBundle resource;
	private List	lstCategoryElements;
	/**
	 * When true, column 0 cannot be edited (see isCellEditable).
	 */
	boolean	isAddMode;
	/**
	 * Placeholder row: its category has an empty name and its only element is blank. It is
	 * inserted by addEmptyRow and also returned when a name lookup fails.
	 */
	private CategoryElements emptyCategoryElements;
	/**
	 * Category keys mapped to collections of CategoryElement. It is read only by
	 * findCategoryByName and stays null until setCategoryElements is called.
	 */
	private Map			mapCategoryToElements;


	public	CategoryElementWithCheckBoxesTableModel(
		CCContext ctx,
		boolean	isAddMode
	)
	{
		this.ctx = ctx;
		this.isAddMode = isAddMode;

		resource = ctx.getResourceBundle();

		lstCategoryElements = new	ArrayList();

		Category	category = new Category(new CategoryPK(new Integer(Integer.MAX_VALUE)), "", "", Boolean.FALSE, Boolean.TRUE); 

		CategoryElement	categoryElement = new CategoryElement();
		categoryElement.setCategoryValue("");
		categoryElement.setCategoryName("");

		emptyCategoryElements = new CategoryElements(category, Collections.singletonList(categoryElement));
		// The placeholder starts with its blank element selected, so the element column shows an
		// empty entry rather than null.
		emptyCategoryElements.selElement = categoryElement;
	}

	public	void	clear()			{	lstCategoryElements.clear();	}

	public	void	addEmptyRow(int	position)
	{
		// No sorting here, unlike add, so the empty row stays exactly at the requested index.
		lstCategoryElements.add(position, emptyCategoryElements);
		this.fireTableRowsInserted(position, position );		
    }

	public	void	removeRow(int	position)
	{
		// Out-of-range indexes, including -1, are ignored without firing any event.
		if (position	>	-1	&&	position	<	lstCategoryElements.size())
		{
			lstCategoryElements.remove(position);
			this.fireTableRowsDeleted(position, position);
		}
    }

	public	void	add(final CategoryElements cels)
	{
		lstCategoryElements.add(cels);
		// The whole list is re-sorted on every append. No table event is fired here, and a null
		// category name would make compareToIgnoreCase throw.
		Collections.sort(lstCategoryElements, new Comparator()	{
				public int compare(Object arg0, Object arg1) {
					CategoryElements categ1 = (CategoryElements)arg0;
					CategoryElements categ2	= (CategoryElements)arg1;
					String name1 = categ1.categ.getName();
					String name2 = categ2.categ.getName();
					return name1.compareToIgnoreCase(name2);
				}});
	}

	public CategoryElements get(int row) { return (CategoryElements)lstCategoryElements.get(row); }

	/**
	 * Method automatically called from the super class
	 * @return	int
	 */
	public int getColumnCount()
	{
		return	3;
	}

	/**
	 * Method automatically called from the super class
	 * @return	int
	 */
	public int getRowCount()
	{
		if(lstCategoryElements == null){
			return 0;
		}
		return	lstCategoryElements.size();
	}

	/**
	 * Method automatically called from the super class
	 * @param row	int
	 * @param col	int
	 * @return	Object
	 */
	public Object getValueAt(int row, int col)
	{
		CategoryElements	catel	=	(CategoryElements)lstCategoryElements.get(row);

		switch	(col)
		{
			case	0:	return	catel.categ;
			case	1:	return	catel.selElement;
			case	2:
        {
				// Column 2 has a value only for node categories; for any other category this cell
				// returns null.
				if (catel.categ.getIsNodeCategory())
				{
					// With an element chosen and a non-empty category name, the boolean check flag
					// is returned.
					if (catel.selElement != null && !"".equals(catel.categ.getName())) {
						return catel.checked ? catel.checked : catel.checked; 
          }
					// Reading this cell has a side effect: it clears the flag before returning the
					// marker string "disabled".
					catel.checked = false;
					return	"disabled";
        }
					else
						return	null;
			}
		}
		return	null;
	}

	public	void	reset()
	{
		// Clears the check flag and the chosen element on every row but keeps the categories. No
		// table event is fired.
		Iterator	iter	=	lstCategoryElements.iterator();
		while	(iter.hasNext())
		{
			CategoryElements catel =	(CategoryElements)iter.next();
			catel.checked	=	false;
			catel.selElement	=	null;
		}
    }

	/**
	 * Method automatically called from the super class
	 * @param col	int
	 * @return	String
	 */
	public String getColumnName(int col)
	{
		switch (col)
		{
			case	0:		return	resource.getString("th_category");
			case	1:		return	resource.getString("th_element");
			case	2:		return	resource.getString("th_apply_to_node");
		}
		return	null;
	}

	/**
	 * Method automatically called from the super class
	 * @param row	int
	 * @param col	int
	 * @return	boolean
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Column 0 is editable only outside add mode, and column 1 is always editable. Column 2 is
		// editable only when an element is chosen and the category is a node category.
		if (col == 0)	{
			return !isAddMode;
		}
		if (col == 1)	return  true;
		if (col == 2)
		{
			CategoryElements	catel	=	(CategoryElements)lstCategoryElements.get(row);
			if (catel.selElement == null) {	return	false;	}
			if (catel.categ.getIsNodeCategory())
				return	true;
		}
		return	false;
	}

	/**
	 * Method automatically called from the super class
	 * @param obj	Object
	 * @param row	int
	 * @param col	int
	 */
	public void setValueAt(Object obj, int row, int col)
	{
		CategoryElements	catel	=	(CategoryElements)lstCategoryElements.get(row);

		if	(col	==	0)
		{
			// Category was selected
			if	(obj	instanceof	String)
				obj  =	this.findCategoryByName((String)obj);
			// The entire row object is replaced. A String goes through findCategoryByName, and an
			// unmatched name yields the shared placeholder; any other value is stored as given.
			lstCategoryElements.set(row, obj);
		}
		else if	(col	==	1)
		{
			// Category Element was selected
			if	(obj	instanceof	CategoryElement)
				catel.selElement = (CategoryElement)obj;
			else if	(obj	instanceof	String)
				catel.selElement = findElementByValue(catel.elements, (String)obj);
			else
				catel.selElement	=	null;
		}
		else if	(col	==	2	&& (obj	instanceof Boolean))
		{
			catel.checked	=	(Boolean)obj;
		}
		else	{
			// Any other column ends up here, and so does column 2 with a non-Boolean value. For
			// example, setValueAt("x", r, 2) clears the chosen element of row r.
			if	(obj	instanceof	CategoryElement)
				catel.selElement = (CategoryElement)obj;
			else
				catel.selElement	=	null;
		}
		fireTableCellUpdated(row, col);
	}

	/**
	 * method used to find the CategoryElement corresponding to the value provided
	 * @param	col	Collection
	 * @param	value	String
	 * @return	CategoryElement
	 */
	private CategoryElement	findElementByValue(Collection	col, String	value)
	{
		// Linear scan that returns the first element whose value matches, ignoring case, or null
		// if none matches.
		Iterator	iter =	col.iterator();
		while	(iter.hasNext())
		{
			CategoryElement el	=	(CategoryElement)iter.next();
			if	(value.equalsIgnoreCase(el.getCategoryValue()))
				return	el;
		}
		return	null;
	}

	/**
	 * method used to find the Category given a category name
	 * @param	name	String
	 * @return	CategoryElements
	 */
	private	CategoryElements findCategoryByName(String name)
	{
		// Each match builds a new holder with no selection and unchecked, so the row's previous
		// element choice is dropped.
		Iterator	iter	=	mapCategoryToElements.entrySet().iterator();
		while	(iter.hasNext())
		{
			Map.Entry e	=	(Map.Entry)iter.next();
			Category category =	(Category)e.getKey();
			if	(name.equalsIgnoreCase(category.getName()))
				return	(new	CategoryElements(category, (Collection)e.getValue()));
		}
		return	emptyCategoryElements;
	}

	/**
	 * The class containing data for each row in the table.
	 */
	public static class CategoryElements
	{
		public CategoryElements(Category categ, Collection elements)
		{
			this.categ	=	categ;

			// The elements are copied before sorting, so the caller's collection keeps its order.
			List lstSoredElements =	new ArrayList(elements);
			Collections.sort(lstSoredElements, ElementNameComparator
					.getInstance());
			this.elements	=	lstSoredElements;

			checked	=	false;
		}
		public Category categ;
		public Collection elements;
		public CategoryElement selElement;
		public boolean	checked;
	}

	public void sort(Directive directive) {

		// Ascending is true only when direction equals 1; the flag is passed to ReverseComparator
		// together with the column comparator.
		boolean ascending = (directive.direction	==	1);
		ReverseComparator	reverseComparator	=	new ReverseComparator(new CategoryElementsComparator(directive.column), ascending);
		Collections.sort(lstCategoryElements, reverseComparator);
		fireTableDataChanged();
	}

	private	class	CategoryElementsComparator implements	Comparator
	{
		private	int	columnIndex;

		public CategoryElementsComparator(int columnIndex)
		{
			this.columnIndex = columnIndex;
		}

		public	int	compare(Object	o1, Object o2)
		{
			CategoryElements categoryElements1 = (CategoryElements)o1;
			CategoryElements categoryElements2 = (CategoryElements)o2;
			if	(columnIndex	==	0)	// category name column
			{
				String categoryName1	=	categoryElements1.categ.getName();
				String categoryName2	=	categoryElements2.categ.getName();

			return	categoryName1.compareToIgnoreCase(categoryName2);
			}
			else if	(columnIndex	==	1)	// selected element column
			{
				// Rows without a selected element sort after rows that have one, and two empty
				// selections compare equal.
				if	(categoryElements1.selElement	==	null	&&	categoryElements2.selElement != null)
					return	1;
				else if	(categoryElements1.selElement != null	&& categoryElements2.selElement == null)
					return	-1;
				else if	(categoryElements1.selElement == null	&& categoryElements2.selElement == null)
					return	0;
				String	selectedElementValue1	=	categoryElements1.selElement.getCategoryValue();
				String	selectedElementValue2	=	categoryElements2.selElement.getCategoryValue();
			return	selectedElementValue1.compareToIgnoreCase(selectedElementValue2);
			}
			else if	(columnIndex	==	2)	// checkbox column
			{
				// When both rows are node categories, they are equal if both are checked, both
				// lack a selection, or both have a selection and are unchecked. For example, an
				// unchecked row with a selection against a checked row gives -1. A row from a
				// non-node category orders before one from a node category.
				if	(categoryElements1.categ.getIsNodeCategory()	&&
						categoryElements2.categ.getIsNodeCategory())
				{
					if	((categoryElements1.checked	&&	categoryElements2.checked) ||
							(categoryElements1.selElement	==	null	&&	categoryElements2.selElement	==	null) ||
							(!categoryElements1.checked	&&	!categoryElements2.checked	&&
							categoryElements1.selElement	!=	null	&&	categoryElements2.selElement	!=	null))
						return	0;
					else if	((!categoryElements1.checked	&&	categoryElements2.checked) ||
									(categoryElements1.selElement	==	null	&&	categoryElements2.selElement	!=	null))
						return	-1;
					else
						return	1;
				}
				else if	(!categoryElements1.categ.getIsNodeCategory() && categoryElements2.categ.getIsNodeCategory())
				return	-1;
				if (categoryElements1.categ.getIsNodeCategory()	&& !categoryElements2.categ.getIsNodeCategory())
					return	1;
			}
			// Unknown columns, and two rows from non-node categories, compare equal.
			return	0;
		}
	}

	/**
	 * Sets the map of categories to their elements
	 * @param mapCategoryElements	Map
	 */
	public void setCategoryElements(Map mapCategoryElements)
	{
		mapCategoryToElements = mapCategoryElements;
	}
}
