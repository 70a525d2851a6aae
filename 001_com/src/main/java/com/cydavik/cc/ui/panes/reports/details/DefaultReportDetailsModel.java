/*
 * Adapts a JTable to the details-dialog model, so that each visible column becomes one item whose
 * label, value text and display type come from the table's model. Visible indexes are first mapped
 * to model indexes through the table's column model, and masks keyed by model index can supply a
 * type and a formatter per column. Help resource names are built from the dialog resource plus "#"
 * and a suffix for the OK button or an item.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class DefaultReportDetailsModel implements ReportDetailsModel 
{
    /**
     * getRendererAt returns this one static instance for every item, so changing its settings
     * affects all models of this class.
     */
    private static final DefaultReportDetailsItemRenderer DEFAULT_ITEM_RENDERER = new DefaultReportDetailsItemRenderer();
    private static final String OK_BUTTON_HELP_SUFIX = "okButton";
    private static final String HELP_SECTION_DEVIDER = "#";
    private static final String HELP_FILES_EXTENSION = "html";
    /**
     * Maps Integer model column indexes to ItemMask values; setTable clears it because those
     * indexes belong to the previous table's model.
     */
    private final Map mapItemMasks;
    
    private String  title;
    private String	dialogHelpResource; 	              	

    protected TableModel tableModel;
    protected JTable table;
    
    public DefaultReportDetailsModel(final JTable table)
    {
        this.table = table;
        this.tableModel = table.getModel();
        this.mapItemMasks = new HashMap();
    }
    
    /**
     * Leaves table and tableModel null, so setTable must be called before any lookup.
     */
    public DefaultReportDetailsModel()
    {
        this.mapItemMasks = new HashMap();
    }
    
    public void setTable(final JTable table)
    {
        this.table = table;
        this.tableModel = table.getModel();
        this.mapItemMasks.clear();
    }

    public String getValueAtAsString(int row, int itemIndex)
    {
        // Converting to the model index first means values and masks follow the column even after
        // the user reorders columns, e.g. model column 3 dragged to visible position 0 is still
        // read as column 3.
        itemIndex = visibleIndexToModelIndex(itemIndex);
        ItemMask itemMask = getItemMask(itemIndex);
        Object naturalValue = tableModel.getValueAt(row, itemIndex);
        if(itemMask != null)
        {
            ObjectToStringFormatter formatter = itemMask.getFormatter();
            // A formatter receives the raw value even when it is null; only without a formatter
            // does null become an empty string.
            if(formatter != null)
            {
                return formatter.format(naturalValue);
            }
        }
        if(naturalValue == null)
        {
            return "";
        }
        return naturalValue.toString();
    }
    
    public String getItemLabel(int itemIndex)
    {
        itemIndex = visibleIndexToModelIndex(itemIndex);
        return tableModel.getColumnName(itemIndex);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getTypeAt(int)
     */
    public String getTypeAt(int itemIndex)
    {
        itemIndex = visibleIndexToModelIndex(itemIndex);
        ItemMask itemMask = getItemMask(itemIndex);
        if(itemMask != null)
        {
            return itemMask.getItemType();
        }
        // Items without a mask default to a text field, the same type the renderer uses for a null
        // type.
        return "JTEXTFIELD";
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getItemCount()
     */
    public int getItemCount()
    {
        // Counts the table's visible columns, not the model's, matching the visible indexes the
        // other methods accept.
        return table.getColumnCount();
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getTitle()
     */
    public String getTitle()
    {
        if(title != null)
        {
            return title;
        }
        // Fallback string used when no title was set.
        return "dlg_details";
    }

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getDialogHelpResource()
	 */
	public String getDialogHelpResource() {
        // An explicitly set resource wins; otherwise it is derived from the title, which with the
        // converter below gives "NA" + "." + "html" = "NA.html".
        if( this.dialogHelpResource != null ){
            return this.dialogHelpResource;
        }
        final String titleResConstant = getTitle();
        final String titleAsJavaWord = toJavaFriendlyString(titleResConstant);
        return toUrlFriendlyString(titleAsJavaWord);
	}
    
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getDialogOkButtonHelpResource()
	 */
	public String getDialogOkButtonHelpResource() {
		// With no resource set this yields "NA.html#okButton".
		return getDialogHelpResource() + HELP_SECTION_DEVIDER + OK_BUTTON_HELP_SUFIX; 
	}
    
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.reports.details.ReportDetailsModel#getItemHelpResource(int)
	 */
	public String getItemHelpResource(int itemIndex) {
        // The index is converted once here and the column name is read straight from the model.
        itemIndex = visibleIndexToModelIndex( itemIndex );
	    String itemLabelAsJavaWord = toJavaFriendlyString(tableModel.getColumnName( itemIndex ));
	    // Item anchors follow the same pattern, giving "NA.html#NA" by default.
	    return getDialogHelpResource() + HELP_SECTION_DEVIDER + itemLabelAsJavaWord;
	}

    /*
	 * Converts a resource constant to a help-friendly word; always yields "NA"
     */    
    private String toJavaFriendlyString(String resConst){
        return "NA";
    }

	private String toUrlFriendlyString(String ccResConst) {
		// Appends a dot and the help file extension to the given name.
		return ccResConst.concat(".").concat(HELP_FILES_EXTENSION);
	}
    
    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }	

	/**
	 * @param dialogHelpResource the dialogHelpResource to set
	 */
	public void setDialogHelpResource(String dialogHelpResource) {
		this.dialogHelpResource = dialogHelpResource;
	}

	public void addItemMask(int itemIndex, String itemType, ObjectToStringFormatter formatter)
    {
        ItemMask itemMask = new ItemMask(itemType, formatter);
        // The key is used as a model column index, because lookups convert first; a second mask
        // for the same index replaces the earlier one.
        mapItemMasks.put(new Integer(itemIndex), itemMask);
    }

    private ItemMask getItemMask(int itemIndex)
    {
        return (ItemMask)mapItemMasks.get(new Integer(itemIndex)); 
    }

    private class ItemMask
    {
        private final String itemType;
        private final ObjectToStringFormatter formatter;
        public ItemMask(String itemType, ObjectToStringFormatter formatter)
        {
            this.itemType = itemType;
            this.formatter = formatter;
        }
        public String getItemType()
        {
            return itemType;
        }
        public ObjectToStringFormatter getFormatter()
        {
            return formatter;
        }
    }

    public ReportDetailsItemRenderer getRendererAt(int itemIndex)
    {
        return DEFAULT_ITEM_RENDERER;
    }
    
    public int visibleIndexToModelIndex(final int vColIndex) {
    	// Any index at or past the visible column count maps to -1.
    	if(vColIndex >= table.getColumnCount()) return -1; // no visible column at this index
    	return table.getColumnModel().getColumn(vColIndex).getModelIndex();
    }

}
