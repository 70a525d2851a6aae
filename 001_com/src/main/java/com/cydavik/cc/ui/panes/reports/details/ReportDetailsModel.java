package com.cydavik.cc.ui.panes.reports.details;

/**
 * Details info model
 */
public interface ReportDetailsModel {
    /**
     * Returns value of the row data item
     * @param itemIndex row index of the data
     * @param columnIndex column index of the data
     * @return data at the row
     */
    public String getValueAtAsString(int itemIndex, int columnIndex);
    
    /**
     * Returns label (column name) of the row data item
     * @param itemIndex row index of the data
     * @return data item label at the row
     */
    public String getItemLabel(int itemIndex);
    
    /**
     * Returns the type of the data at given item index.
     * @param itemIndex rendering data item index
     * @return type name of the data
     */
    public String getTypeAt(int itemIndex);
    
    /**
     * Returns the number of the details items
     * @return number of items
     */
    public int getItemCount();
    
    /**
     * Returns details dialog title
     * @return details dialog title
     */
    public String getTitle();
    
    /**
     * Returns help id for details dialog
     * @return help id of the resource dialog
     */
    public String getDialogHelpResource();
    
    /**
     * Returns help id for details dialog Ok button
     * @return help id of the resource Ok button
     */
    public String getDialogOkButtonHelpResource();
    
    /**
     * Returns help id for details dialog item with the given index
     * @return help id of the item in the details dialog
     */
    public String getItemHelpResource(int itemIndex);
    
    /**
     * Return the renderer for the data row
     * @param itemIndex data row index
     * @return renderer of the data item
     */
    public ReportDetailsItemRenderer getRendererAt(int itemIndex);
}
