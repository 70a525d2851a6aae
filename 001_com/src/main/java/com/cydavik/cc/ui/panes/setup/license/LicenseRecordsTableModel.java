/*
 * Backs a read-only, five-column Swing table of license features, with one LicenseRecordRow per
 * row. setFeatureInfo rebuilds the rows from a list of feature info DTOs. Hosted features with the
 * same name and class share a row that counts used and available entries, and every other feature
 * gets its own row. Descriptions and statuses are derived from the name, class and checkout state.
 * Later passes reset hosted row statuses from the limited-mode reason and license server state,
 * and adjust statuses in evaluation sessions. clear, addAll and copyModel work on the row list
 * directly, and no method here fires table change events.
 */
package com.cydavik.cc.ui.panes.setup.license;

import com.cydavik.cc.bl.license.LimitedModeReason;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGHostedFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGLegacyFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGLocalFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.FeatureTypeDTO;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LicenseRecordsTableModel extends AbstractTableModel {		
	
	private CCContext ctx;
	private CCResourceBundle resource;
	private List licenseRecords;
	
	private int firstRecordId = -1;
	private int position;
	private boolean hasNext;
	private int itemsCount;
	private String loggerName;
	/**
	 * Read once from the login session at construction; setFeatureInfo uses it to choose status
	 * texts.
	 */
	private boolean isEvalCcsg;
	
	public LicenseRecordsTableModel( CCContext ctx, String loggerName) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();		
		this.loggerName = loggerName;
		this.licenseRecords = new ArrayList();
		
        isEvalCcsg = ctx.getAccess().getLoginSession().isEvalVersion();
			
	}
	
	/**
	 * Empties the row list and resets hasNext.
	 */
	public void clear() {
		licenseRecords.clear();
		
		hasNext = false;
	}
	
	/*
	 * Appends new records to the model
	 * @params
	 * 	coll - new records
	 * 	init - not used
	 */
	public void addAll(Collection coll, boolean init) {
		licenseRecords.addAll(coll);	
	}
		
	
	public int getColumnCount() {		
		return 5;
	}
	
	public int getRowCount() {		
		if ( licenseRecords == null) {
			return 0;
		}
		
		return licenseRecords.size();	
	}
	
	/**
	 * Column order is name, description, used, available and status. The int counts come back
	 * boxed as Integer, and a column outside 0 to 4 yields null.
	 */
	public Object getValueAt(int row, int col) {		
		LicenseRecordRow lrr = (LicenseRecordRow)licenseRecords.get(row);		
		
		switch (col) {
			case 0:			
				return lrr.name;
			case 1:				
				return lrr.description;
			case 2:				
				return lrr.used;
			case 3:				
				return lrr.available;
			case 4:
				return lrr.status;			
		}
		return null;
	}
	
	public Class getColumnClass(int columnIndex) {		
		// AbstractTableModel reports Object for every column, so the numeric columns are rendered
		// as plain text.
		return super.getColumnClass(columnIndex);
	}
	
	public String getColumnName(int col) {		
		switch (col) {
			
			case 0:			
				return resource.getString("th_lic_feature");
			
			case 1:
				return resource.getString("th_lic_description");				
				
			case 2:
				return resource.getString("th_lic_installed");
				
			case 3:
				return resource.getString("th_lic_available");
				
			case 4:
				return resource.getString("th_lic_status");
			
		}
		return null;
	}
	
	public boolean isCellEditable(int row, int col) {		
		return false;
	}
	
	public Object getObjectForRow(int row) {
		return licenseRecords.get(row);		
	}

	
	public int getItemsCount() {
		return itemsCount;
	}

	
	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	/**
	 * Rows are cleared first, so a null or empty list leaves the table empty. Each feature is then
	 * either merged into an existing hosted row or turned into a new row.
	 */
	public void setFeatureInfo(List features, boolean isLimitedMode,
	        LimitedModeReason reason, boolean licServerOperational)
	{
        boolean found = false;
        // Clear the cached model data
        licenseRecords.clear();
        
        if(null == features || 0 == features.size())
            return;
        
        Iterator itr = features.iterator();
        while(itr.hasNext())
        {
            CCSGFeatureInfoDTO fi = (CCSGFeatureInfoDTO)(itr.next());
            CCSGFeatureDTO     feature = fi.getCcsgFeature();
            found = false;
            Iterator lrItr = licenseRecords.iterator();
            LicenseRecordRow lrr = null;
            // For hosted features, see if a LicenseRecordRow with the same name was already created
            if(feature instanceof CCSGHostedFeatureDTO)
            {
                while(lrItr.hasNext() && !found)
                {
                    lrr = (LicenseRecordRow)(lrItr.next());
                    if(0 == lrr.name.compareTo(feature.getFeatureName())) {
                        // We might have found an existing LicenseRecordRow - have to 
                        // make sure feature types match as well
                        Iterator lfeItr = lrr.licFeatureEntries.iterator();
                        // Only interested if the first object in the list has the same type. 
                        if(lfeItr.hasNext())
                        {
                            CCSGFeatureInfoDTO storedFeatInfo = (CCSGFeatureInfoDTO)(lfeItr.next());
                            CCSGFeatureDTO storedFeat = storedFeatInfo.getCcsgFeature();
                            if(feature.getClass() == storedFeat.getClass())
                                found = true;
                        }
                    }
                }
            }
            
            // On a merge, lrr is the matching row. Without one, lrr may hold the last row scanned,
            // but it is replaced below.
            if(found)
            {
                // Just update the usage numbers 
                if(fi.isCheckedOut())
                    lrr.used += 1;
                else
                    lrr.available += 1;
                
                // Add the feature object to the list
                lrr.licFeatureEntries.add(fi);
            }
            else
            {
                // Create a completely new row object
                String name        = feature.getFeatureName();
                String description = null;
                String status      = null;
                
                // The branches are tested in order and the first name match wins; a name matching
                // none of them leaves the description null.
                if(name.contains("CCL"))
                {
                    if(feature.getFeatureType() == FeatureTypeDTO.INCREMENT)
                    {
                        // "CCL Add-"+"25"
                        int index = name.indexOf('-');
                        // Takes the text after the first '-', so "CCL Add-25" gives "25". If there
                        // is no '-', indexOf gives -1 and the whole name becomes nodeCount.
                        String nodeCount = name.substring(index+1);
                        if(nodeCount.equals("UNL"))
                            description = resource.getString("msg_lic_description_ccl_unl");
                        else
                            description = resource.getMessage("msg_lic_description_ccl_add", new Object[]{nodeCount});
                    }
                    else
                    {
                        // "CCL "+"10"
                        int index = name.indexOf('-');
                        String nodeCount = name.substring(index+1);
                        if(nodeCount.equals("UNL"))
                            description = resource.getString("msg_lic_description_ccl_unl");
                        else
                            description = resource.getMessage("msg_lic_description_ccl", new Object[]{"",nodeCount});
                    }
                }
                else if(name.contains("VA"))
                {
                    // "CCSG16"+"-VA"
                    if(name.equals("CCSG16-VA")) 
                        description = resource.getMessage("msg_lic_description_ccsg16_va", new Object[]{"16"});
                    
                    // "CCSG"+"128"+"-VA"
                    else {
                        int index = name.indexOf("-VA");
                        // Takes the characters from index 4 up to "-VA", so "CCSG128-VA" gives
                        // "128".
                        String nodeCount = name.substring(4, index);
                        description = resource.getMessage("msg_lic_description_ccsg_va", new Object[]{nodeCount});
                    }
                }
                else if(name.contains("WSAPI"))
                {
                    // "WS-API"
                    description = resource.getString("msg_lic_description_wsapi");
                }
                else if(name.contains("DLX"))
                {
                    // "DLX"
                    description = resource.getString("msg_lic_description_dlx");
                }
                
                else if(name.contains("CC-2XV1-")) {
                    // "CC-2XV1-8"
                    int index = name.lastIndexOf('-');
                    // Takes the text after the last '-', so "CC-2XV1-8" gives "8".
                    String nodeCount = name.substring(index+1);
                    description = resource.getMessage("msg_lic_description_cluster_base", new Object[]{"V1",nodeCount});
                } else if(name.contains("CC-2XE1-")) {
                    // "CC-2XE1-8"
                    int index = name.lastIndexOf('-');
                    String nodeCount = name.substring(index+1);
                    description = resource.getMessage("msg_lic_description_cluster_base", new Object[]{"E1",nodeCount});
                } else if(name.contains("CC-V1-") || name.contains("CC-E1-")) {
                    // "CC-E1-25"
                    int index = name.lastIndexOf('-');
                    // For example, "CC-E1-25" gives nodeCount "25" and unit "E1", while
                    // "CC-V1-UNL" uses the unlimited message.
                    String nodeCount = name.substring(index+1);
                    if(nodeCount.equals("UNL"))
                        description = resource.getString("msg_lic_description_ccl_unl");
                    else {
                    	String unitName;
                    	// "CC-E1-"
                    	if ( name.contains("E1") ) {
                    		unitName = "E1";
                    	}
                    	else { //"CC-V1-"
                    		unitName = "V1";
                    	}
                    	description = resource.getMessage("msg_lic_description_ccl",  new Object[]{unitName,nodeCount});
                    }                    	
                } 
                
                // Legacy features always get the legacy status. Local features get a checked-out
                // or checked-in status only outside evaluation sessions. All other features start
                // with a null status.
                if(feature instanceof CCSGLegacyFeatureDTO) {
                    status = resource.getString("msg_lic_status_legacy");
                } else if ((feature instanceof CCSGLocalFeatureDTO) && !isEvalCcsg) {
                    if(fi.isCheckedOut())
                        status = resource.getMessage("msg_lic_status_local", new Object[]{resource.getString("btn_lic_manager_checkout")});
                    else
                        status = resource.getMessage("msg_lic_status_local", new Object[]{resource.getString("btn_lic_manager_checkin")});
                }
                
                // A new row counts its first entry as either one used or one available.
                lrr = new LicenseRecordRow(name, description, status);
                if(fi.isCheckedOut())
                    lrr.used = 1;
                else
                    lrr.available = 1;
                
                // Add the feature object to the list
                lrr.licFeatureEntries.add(fi);
                
                licenseRecords.add(lrr);
            }
        }
        
        // Need to iterate through the entire list and update the status for remote features
        boolean licenseTerminated = false;
        if(isLimitedMode) {
            // Remote licenses count as terminated only in limited mode, when the reason is the
            // expired grace time and the license server is not operational. Calling equals on the
            // constant tolerates a null reason.
            if(LimitedModeReason.REMOTE_LICENSE_SERVER_UNAVAILABLE_GRACE_TIME_EXPIRED.equals(reason) &&
                    !licServerOperational)
            {
                licenseTerminated = true;
            }
        }
        
        for(Iterator lrItr = licenseRecords.iterator(); lrItr.hasNext();)
        {
            LicenseRecordRow lrr = (LicenseRecordRow)(lrItr.next());
            // Every row gets at least one entry when it is created, so index 0 always exists.
            CCSGFeatureInfoDTO fi = (CCSGFeatureInfoDTO)(lrr.licFeatureEntries.get(0));
            CCSGFeatureDTO     feature = fi.getCcsgFeature();
            if(feature instanceof CCSGHostedFeatureDTO)
            {
                // All remote licenses are terminated once the grace time has expired
                if(licenseTerminated) 
                {
                    // Termination resets only the used count; available keeps its value.
                    lrr.status = resource.getString("msg_lic_status_terminated");
                    lrr.used   = 0;
                } else {
                    // See if one of the remote licenses is in use
                    for(Iterator fidItr = lrr.licFeatureEntries.iterator(); fidItr.hasNext();)
                    {
                        CCSGFeatureInfoDTO fid = (CCSGFeatureInfoDTO)(fidItr.next());
                        if(fid.isCheckedOut()) 
                        {
                            // We found a feature that's in use
                            lrr.status = resource.getMessage("msg_lic_status_hosted", new Object[]{fid.getCcsgFeature().getFeatureSource()});
                            break;
                        }
                    }
                }
            }
        }
        
        // In eval mode, rows whose first entry is checked out show the local check-out status
        if (isEvalCcsg) {
            // This pass runs after the hosted pass, so in evaluation sessions it also replaces a
            // hosted row's status whenever that row's first entry is checked out.
            for(Iterator lrItr = licenseRecords.iterator(); lrItr.hasNext();)
            {
                LicenseRecordRow lrr = (LicenseRecordRow)(lrItr.next());
                CCSGFeatureInfoDTO fi = (CCSGFeatureInfoDTO)(lrr.licFeatureEntries.get(0));
                if(fi.isCheckedOut()) {
                    lrr.status = resource.getMessage("msg_lic_status_local", new Object[]{resource.getString("btn_lic_manager_checkout")});
                }
            }
        }
	}
	
	/**
	 * The new model gets its own list but holds the same row objects, so a change to a row's
	 * fields shows in both models. itemsCount is not copied, and isEvalCcsg is read again from
	 * ctx.
	 */
	public LicenseRecordsTableModel copyModel() {
		
		LicenseRecordsTableModel newModel = new LicenseRecordsTableModel(ctx, loggerName);
		
		newModel.hasNext = this.hasNext;
		newModel.resource = this.resource;
		newModel.firstRecordId = this.firstRecordId;		
		newModel.licenseRecords.addAll(this.licenseRecords);
		
		return newModel;
	}

	
}
