/*
 * Export pane that writes all categories and their elements to a file the user picks, as
 * comma-separated lines. The export action asks for a file name, builds the text with
 * getCategoryWithElements, saves it and writes an audit message. If no file name comes back, all
 * three steps are skipped. The text is a commented header, then for each category an ADD,CATEGORY
 * line followed by one ADD,CATEGORYELEMENT line per named element.
 */
package com.cydavik.cc.ui.panes.setup.exportdata;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

public class ExportCategoriesPane extends ExportPane {
	
	/**
	 * BOTH, NODE_TAG and DEVICE_TAG are the values written in the fifth column of a category line,
	 * from its node and device flags.
	 */
	private final static String BOTH = "Both";
	private final static String CATEGORIES = "Categories";
	private final static String ELEMENTS = "Elements";
	private final static String CATEGORY_TAG = "CATEGORY";
	private final static String CATEGORY_ELEMENT_TAG = "CATEGORYELEMENT";
	private final static String NODE_TAG = "Node";
	private final static String DEVICE_TAG = "Device";
	/**
	 * Header lines start with '#' and describe the column layout of the rows written after them.
	 */
	private final static String MSG_EXPORT_CATEGORY_TITLE = "# This file contains all the Categories and Elements in CC-SG";
	private final static String MSG_EXPORT_CATEGORY_LINE_1 = "# Column 2* = TAG (Category or CategoryElement)";
	private final static String MSG_EXPORT_CATEGORY_LINE_2 = "# If TAG = Category, CATEGORY, Col 3* = Category Name, Col 4 = Type [String], Col 5 = Apply [Both]";
	private final static String MSG_EXPORT_CATEGORY_LINE_3 = "# If TAG = CategoryElement, CATEGORYELEMENT, Col 3* = Category Name, Col 4* = Element Name";
	
	@Override
	protected AbstractAction createExportAction() {
		// Each call builds a new action bound to this pane's context and resources.
		return new ExportCategoriesHeavyAction();
	}
	
	public ExportCategoriesPane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "exportCategories.html");
	}
	
	protected class ExportCategoriesHeavyAction extends CCProgressAction {
		public ExportCategoriesHeavyAction() {
			super(ExportCategoriesPane.this.ctx, ExportCategoriesPane.this.resource.getString("btn_export"));
		}
		
		@Override
		protected String getStatusMessage() {
			return null;
		}
		
		@Override
		protected Object execute() {
			// A null file name means no file was chosen, so nothing is built, saved or logged.
			String fileName = ManageReportsUtil.getFileName(ctx);
			if (fileName != null) {
				String data = getCategoryWithElements(ctx);
				saveDataToFile(ctx, fileName, data);
				ctx.getAccess().getSystemAccess().logAuditTrailMessage(
									MessageCode.EXPORT_CSVFILE, 
									new Object[] { ExportCategoriesPane.this.resource.getString("th_category") });
			}
			return null;
		}
		
		/**
		 * No completion message is shown after the export.
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}
	}
	
    @Override
    public String getTitle() {
    	// CATEGORIES and ELEMENTS fill the message's placeholders in that order.
    	return resource.getMessage("main_export", new String[] {CATEGORIES, ELEMENTS});
    }
    
    @Override
	public String getInvitationMessage() {
    	return resource.getMessage("hdr_export_invitation", new String[] {CATEGORIES, ELEMENTS});
    }

	public static String getCategoryWithElements(CCContext ctx) {
		StringBuffer result = new StringBuffer();
		ctx.getResourceBundle();
		result.append(ExportCategoriesPane.MSG_EXPORT_CATEGORY_TITLE).append("\n");
		result.append("# All Values in brackets [] are defaults").append("\n");
		result.append("# All Columns marked with an asterisk are required fields").append("\n");
		result.append("# Column 1* = COMMAND (ADD)").append("\n");
		result.append(ExportCategoriesPane.MSG_EXPORT_CATEGORY_LINE_1).append("\n");
		result.append(ExportCategoriesPane.MSG_EXPORT_CATEGORY_LINE_2).append("\n");
		result.append(ExportCategoriesPane.MSG_EXPORT_CATEGORY_LINE_3).append("\n").append("\n");
		
		// A null collection leaves the output as the header lines only.
		Collection categories = ctx.getAccess().getCategoryAccess().findAllCategories(null, null);
		if (categories != null) {
			Iterator ite = categories.iterator();
			while (ite.hasNext()) {
				Category category = (Category) ite.next();
				// write category to file
				result.append("ADD").append(',').append(
						ExportCategoriesPane.CATEGORY_TAG);
				// Each text column goes through handleSpecialCharacter with the comma and double
				// quote as arguments, for values that contain those characters.
				StringBuffer text = ManageReportsUtil.handleSpecialCharacter(category
										.getName(), ',',
										'"', true);
				result.append(',').append(text);
				text = ManageReportsUtil.handleSpecialCharacter(category
										.getValueType(), ',',
										'"', true);
				result.append(',').append(text);
				Boolean isNodeCategory = category.getIsNodeCategory();
				Boolean isDeviceCategory = category.getIsApplianceCategory();
				// Both flags true writes Both, only one writes Node or Device, and neither writes
				// no fifth column. For example, a category with only the node flag gives
				// ADD,CATEGORY,name,type,Node.
				if (isNodeCategory && isDeviceCategory) {
					result.append(',').append(ExportCategoriesPane.BOTH);
				} else if (isNodeCategory) {
					result.append(',').append(ExportCategoriesPane.NODE_TAG);
				} else if (isDeviceCategory) {
					result.append(',').append(ExportCategoriesPane.DEVICE_TAG);
				}
				result.append("\n");
				
				// write elements to file
				Collection elements = ctx.getAccess().getCategoryAccess().findElementsForCategory(
										(CategoryPK) category.getPrimaryKey());
				Iterator it = elements.iterator();
				while (it.hasNext()) {
					CategoryElement element = (CategoryElement) it.next();
					// Elements without a category name are skipped. Each written line has the form
					// ADD,CATEGORYELEMENT,category,value.
					if(element.getCategoryName() != null) {
						result.append("ADD")
								.append(',').append(
										ExportCategoriesPane.CATEGORY_ELEMENT_TAG);
						text = ManageReportsUtil.handleSpecialCharacter(element
										.getCategoryName(), ',',
										'"', true);
						result.append(',').append(text);
						text = ManageReportsUtil.handleSpecialCharacter(element
										.getCategoryValue(), ',',
										'"', true);
						result.append(',').append(text);
						result.append("\n");
					}
				}
			}
		}
		return result.toString();
	}
}
