package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a custom view name followed by the supplied markers for default and system-wide views.
 */
public class CustomViewListCellRenderer extends DefaultListCellRenderer {

	private String defaultString;
	private String systemWideString;
	private String systemDefaultString;
	
	public CustomViewListCellRenderer(final String defaultString, final String systemWideString, final String systemDefaultString) {
		this.defaultString = defaultString;
		this.systemWideString = systemWideString;
		this.systemDefaultString = systemDefaultString;
	}
	
	/**
	 * Format CategoryCustomView object into a string 
	 * 
	 * @param list JList that is being rendered
	 * @param obj the object to be rendered, a CategoryCustomView instance
	 * 
	 * @param row the current row
	 * @param sel selected flag
	 * @param focus focus flag
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean sel, boolean focus) {
		
		String txt = "";
		if (obj != null) {
			if (obj instanceof CategoryCustomView) {
				final CategoryCustomView view = (CategoryCustomView) obj;
				txt = view.getViewName();
				// Both flags may be null; null counts as false.
				if( view.getIsDefault() != null && view.getIsDefault()) {
					txt += " " + this.defaultString;
				}
				if( view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
					txt += " " + this.systemWideString;
				}
				
			} else if (obj instanceof Object[]) {
				final Object[] regView = (Object[]) obj;
				txt = regView[0].toString();
				
				// Unboxing fails with an exception if index 1 is null or not a Boolean.
				final boolean isDefault = (Boolean) regView[1];
				if(isDefault) {
					txt += " " + this.defaultString;
				}				
			} else {
				txt = obj.toString();
			}
		}
		
		return super.getListCellRendererComponent(list, txt, row, sel, focus);
	}
}
