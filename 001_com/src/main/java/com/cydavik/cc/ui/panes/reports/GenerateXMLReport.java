/*
 * Builds an XML report of parallel firmware upgrade results as a StringBuffer, written out as
 * text. getXML looks at the first element of the collection. If it is a
 * ParallelUpgradeStatusReportObject, each element becomes a row of eight strings, the rows are
 * paired with eight header names, and getContent wraps everything in a report-scheme element. In
 * every other case an empty report titled "No records found!" is produced. Columns are matched to
 * headers by position, so the value order in getParallelUpgradeStatusReportObjectProperties must
 * follow generateHeaderNamesForUpgradeReport.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.ParallelUpgradeStatusReportObject;
import com.cydavik.cc.bl.objects.dto.report.ReportViewData;
import com.cydavik.cc.ui.CCContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * XML Report for Parallel Firmware Upgrade
 */
public class GenerateXMLReport {
    
    /**
     * Only the first element's type is checked, and every later element is then cast to
     * ParallelUpgradeStatusReportObject. When the collection is null or empty, or the type does
     * not match, control falls through to the empty-report branches, where reportName must be
     * non-null because equals is called on it.
     */
    public static StringBuffer getXML( CCContext ctx, ReportViewData rvd, 
    		Collection reports, String reportName, String textOverTable, String textUnderTable ) {
    			
        ArrayList listRows = null;
        ArrayList headerNames = null;
                
        if( reports != null && reports.size() > 0 ) { 

        	// Take the first element in collection to find a class type
	        Object firstObjFromCollection = reports.iterator().next();
	        
	        if( firstObjFromCollection instanceof ParallelUpgradeStatusReportObject ) {    	
	        		
	    		// Get all collection properties                    
	            listRows = getParallelUpgradeStatusReportObjectProperties(ctx, reports);
	    		            
	    		// Generate header names
	    		headerNames = generateHeaderNamesForUpgradeReport();
	    		            	
	    		// Generate report content
	    		StringBuffer content = 
	    			getContent(rvd, listRows, headerNames, textOverTable, textUnderTable);
	    		
	    		return content;    		
	    	}
		}
           
    	// An empty result keeps the name "UpgradeStatusReport" in its title; any other reportName
    	// is reported as "NONE".
    	if( reportName.equals( "UpgradeStatusReport" ) ) {    		
            return getEmptyReport(rvd, "UpgradeStatusReport");
        }                
                
    	return getEmptyReport(rvd, "NONE");   	
    }
    
    /** 
     * Set data for empty report
     */
    private static StringBuffer getEmptyReport( ReportViewData rvd, String name ) {
    	// The empty report has the same outer frame as a full one: declaration, opening
    	// report-scheme, a single empty report element titled "<name> - No records found!", then
    	// the closing report-scheme tag.
    	StringBuffer content = new StringBuffer();                        	
    	
    	content.append( setXMLVersion() );
        content.append( setReportSheme(rvd) );                			    			
		content.append( "<report name=\"" + name + " - No records found!\">" );
		content.append( "</report>" );
    	content.append( "</report-scheme>" );

    	return content;
    }
    
    
    /**
     * Generate header names for the report
     * 
     * @return ArrayList contains the list of header names
     */
    private static ArrayList generateHeaderNamesForUpgradeReport() {    	
    	// This list fixes the column order. setRow pairs header i with value i, so each entry must
    	// line up with the index noted beside the values built for each row.
    	ArrayList headerNames = new ArrayList();
    	headerNames.add("Upgrade Order");    	
    	headerNames.add("Device");
    	headerNames.add("IP Addres");    	
    	headerNames.add("Status");
    	headerNames.add("Start Date/Time");
    	headerNames.add("End Date/Time");
    	headerNames.add("Start Version");
    	headerNames.add("End Version");
    	
    	return headerNames;    	
    }
    
    /** 
     * Get all Parallel Upgrade report column values
     */
    private static ArrayList getParallelUpgradeStatusReportObjectProperties  
    	( CCContext ctx, Collection upgradeReports) {
    	
    	ArrayList listRows = new ArrayList();
    	// counter gives a 1-based upgrade order that follows the collection's iteration order; the
    	// third element gets "3".
    	int counter = 0;
    	 	
        for(Iterator it = upgradeReports.iterator(); it.hasNext(); ) {
        	
            ParallelUpgradeStatusReportObject obj = (ParallelUpgradeStatusReportObject) it.next();
            ArrayList properties = new ArrayList();
            // The expression is evaluated left to right, so the integer addition happens before
            // string conversion: counter 0 gives "1", not "01".
            properties.add( counter + 1 +"" );                   // 0
            // The name, IP and both version columns use + "", so a null getter result becomes the
            // text "null" instead of throwing. The status column (index 3) uses its value's string
            // form as a key into the context's resource bundle, so it shows localized text.
            properties.add( obj.getApplianceName() +"" );        // 1
            properties.add( obj.getApplianceIP() +"" );          // 2  
            // 3
            properties.add( ctx.getResourceBundle().getString( obj.getUpgradeStatus() +"" ) );
            
            // Start and end date
            String strFormatter = "MM/dd/yyyy HH:mm z";
            // A formatter is built for each element; the pattern gives month/day/year, 24-hour
            // time and a time zone name.
            SimpleDateFormat formatter = new SimpleDateFormat( strFormatter );
            Date date = obj.getUpgradeStartDate();
            // A null date becomes an empty string, so every row still holds the eight entries that
            // setRow reads by index.
            properties.add( date != null ?  formatter.format(date) : "" );    // 4
            date = obj.getUpgradeEndDate();
            properties.add( date != null ? formatter.format(date) : "" );     // 5

            properties.add( obj.getAppliancePreviousFirmwareVersion() +"" );   // 6           
            properties.add( obj.getAppliancePostFirmwareVersion() +"" );       // 7
              
            listRows.add(properties);
            counter ++;
        }
        
    	return listRows;
    }
      
    /** 
     * Generate a full report content 
     */
    private static StringBuffer getContent( ReportViewData rvd, ArrayList properies, 
    		ArrayList headerNames, String textOverTable, String textUnderTable ) {
    	
    	// Output order is: declaration, report-scheme opening, a report element named
    	// textOverTable containing the header, one row per property list, the closing report tag,
    	// an optional trailing report, and the closing report-scheme tag.
    	StringBuffer content = new StringBuffer();    	
    	content.append( setXMLVersion() );
        content.append( setReportSheme(rvd) );                
        
        // Get header and set column names for the report
        content.append( setReportNameAndHeader(textOverTable, headerNames) );
                			
    	for(Iterator it = properies.iterator(); it.hasNext(); ) {
    		//append components
    		ArrayList obj = (ArrayList) it.next();            		           		            
    		// setRow reads values by header index, so each row must hold at least as many values
    		// as there are headers, or get throws IndexOutOfBoundsException.
    		content.append( setRow(obj, headerNames) );	
    	}
    	
    	// Close
    	content.append( "</report>" );
    	
    	// Add textUnderTable at the bottom of report
    	if( !textUnderTable.equals("") ) {
    		// A non-empty textUnderTable is emitted as the name of an empty report element after
    		// the table. textUnderTable must be non-null because equals is called on it.
    		content.append( "<report name=\"" + textUnderTable + "\">" );
	    	content.append( "</report>" );
    	}
    	
    	content.append( "</report-scheme>" );    	    	
    	
    	return content;
    }
    
    /**
     * Will set the version and encoding type
     */
    private static String setXMLVersion() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    }

    /**
     * Set up all information in the scheme line
     */
    private static String setReportSheme( ReportViewData rvd ) {
    	
          	
        // The full month name is used here, unlike the numeric dates in the rows.
        String strFormatter = "MMMM dd, yyyy HH:mm z";
        SimpleDateFormat formatter = new SimpleDateFormat( strFormatter );
        String date = formatter.format( rvd.getReportCreateDate() );
        
        StringBuffer composite = new StringBuffer( "<report-scheme create-date=\"" );
        composite.append( date +"\"");        
        // The owner's uid goes into the creator attribute. The task name is concatenated with ""
        // before escaping, so a null task name becomes "null" instead of failing in escapeXml.
        composite.append( " creator=\"Task Owner: "+ rvd.getReportOwner().getUid()  +"\"" );        
        composite.append( " name=\"" + rvd.getReportName() + " - Task Name: " + escapeXml( rvd.getReportTaskName() + "" ) + "\"" );
        composite.append(">");
        
        return composite.toString();
    }

    /**
     * Set a report name and column names
     */
    private static String setReportNameAndHeader(String reportName, ArrayList headerNames ) {
        // The reportName passed in is the text shown over the table; column names go into
        // column-name elements.
        StringBuffer composite = new StringBuffer( "<report name=\"" + reportName + "\">" );
        composite.append("<header>");
        for(Iterator it = headerNames.iterator(); it.hasNext(); ) {    //append components    		           		            
            composite.append("<column-name>");
            composite.append( it.next() + "" );
            composite.append( "</column-name>" );    		            		 
        }
            	
        composite.append("</header>");
                
        return composite.toString();
    }
    
    /**
     * Set table column property
     */
    private static String setRow( ArrayList properties, ArrayList headerNames ) {
    	// counter walks the property list in step with headerNames. Each column carries its header
    	// as the name attribute, and both the header and the value are escaped.
    	int counter = 0;
        StringBuffer composite = new StringBuffer( "<row>" );
        for(Iterator it = headerNames.iterator(); it.hasNext(); ) {    //append components    		           		            
            composite.append( "<column name=\"" + escapeXml( it.next() + "" ) + "\">" );
            composite.append( escapeXml( properties.get(counter) + "" ) + "</column>" );     		           		            	    		            		 
            counter++;
        }
        composite.append("</row>");
        
        return composite.toString();
    }

    /**
     * Replace XML special characters in a text value
     */
    private static String escapeXml( String value ) {
        // The & is replaced first so that entities added by the later replacements are not escaped
        // again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" )
            .replace( "\"", "&quot;" ).replace( "'", "&apos;" );
    }
    
}
