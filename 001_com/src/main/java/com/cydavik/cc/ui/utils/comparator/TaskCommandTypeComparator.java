/*
 * Orders scheduler command types by their toString text, case-insensitively, and places every type
 * ending in _REPORT after all other types. One instance is shared through getInstance.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;

import java.util.Comparator;

public class TaskCommandTypeComparator implements Comparator {
	private static final String REPORT_TYPE_SUFFIX = "_REPORT";
	private static Comparator INSTANCE;
	
	public int compare(Object o1, Object o2) {
		String strCommandType1 = ((TaskCommandType)o1).toString();
		String strCommandType2 = ((TaskCommandType)o2).toString();
		// For example, X_REPORT against Y returns 1, so the report type comes last. Two report
		// types are compared alphabetically with each other.
		if (strCommandType1.endsWith(REPORT_TYPE_SUFFIX)) {
			if (strCommandType2.endsWith(REPORT_TYPE_SUFFIX))
				return String.CASE_INSENSITIVE_ORDER.compare(strCommandType1, strCommandType2);
			return 1;
		}
		if (strCommandType2.endsWith(REPORT_TYPE_SUFFIX))
			return -1;
		
		return String.CASE_INSENSITIVE_ORDER.compare(strCommandType1, strCommandType2);
	}

	public static Comparator getInstance() {
		// The instance is created on the first call and reused after that.
		if (INSTANCE == null)
			INSTANCE = new TaskCommandTypeComparator();
		return INSTANCE;		
	}
}
