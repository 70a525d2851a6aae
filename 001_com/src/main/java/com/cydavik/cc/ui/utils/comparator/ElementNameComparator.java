/*
 * Orders category elements by their category value, using HierComparator's number-aware ordering.
 * One shared instance is handed out through getInstance.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;

import java.util.Comparator;

public class ElementNameComparator implements Comparator {

	private static Comparator instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static Comparator getInstance() {
		if (instance == null) {
			instance = new ElementNameComparator();
		}
		return instance;
	}

	public int compare(Object o1, Object o2) {
		CategoryElement element1 = (CategoryElement) o1;
		CategoryElement element2 = (CategoryElement) o2;
		// The sort key is the category value, not any other name of the element.
		String elementName1 = element1.getCategoryValue();
		String elementName2 = element2.getCategoryValue();

		Comparator comparator = HierComparator.getInstance();
		return comparator.compare(elementName1, elementName2);
	}
}
