/*
 * Turns a collection of report objects into a string table of cells, column names and styles,
 * driven by an XML config file. The static initializer reads the config file's name from a
 * properties resource once per class load. init must run first to set the rows, the report name
 * and the owner. buildTabularScheme then parses the XML with this object as the SAX handler, so
 * startElement and endElement collect the matching report's fields into reportFields. Each
 * object's getters are then called by reflection to fill one row.
 */
package com.cydavik.cc.bl.report.builder;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.report.exceptions.TabularReportSchemeBuilderException;
import com.cydavik.cc.bl.report.scheme.TabularReportScheme;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class builds a TabularReportScheme object using an XML defined mapping algorithm.
 */

public class TabularReportSchemeBuilder extends DefaultHandler {

	// XML schema handling string tokens
	public static final String REPORTS_FIELDS_ROOT = "reports-fields";
	public static final String REPORT_ELEMENT = "report";
    public static final String FIELDS_ELEMENT = "fields";
    public static final String FIELD_ELEMENT = "field";
    public static final String SUB_FIELD_ELEMENT = "sub-field";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String GETTER_ATTRIBUTE = "getter";
    public static final String LABEL_ATTRIBUTE = "label";
    public static final String CLASS_ATTRIBUTE = "class";
    public static final String TYPE_ATTRIBUTE = "type";
    public static final String HEADER_STYLE_ATTRIBUTE = "header-style";
    public static final String COLUMN_STYLE_ATTRIBUTE = "column-style";
    public static final String NULL_VALUE_ATTRIBUTE = "null-value";
	
    private String reportName;
    private String reportOwner;
    /**
     * Rows of the report; a null or empty collection makes buildTabularScheme return null without
     * parsing anything.
     */
    private Collection reportObjects;
	/**
	 * Created only when a report element whose name matches is opened; if none matches it stays
	 * null, and sizing the table fails.
	 */
	private Collection reportFields;
	/**
	 * The field being assembled between its start and end tags; a nested sub-field element adds to
	 * it.
	 */
	private ReportField field;
	/**
	 * True only inside the matching report element, so fields of other reports are ignored.
	 */
	private boolean reportFound;
	
	// XML config file
	private static final String PORPERTIES_FILE = "TabularReportSchemeBuilder.properties";
	private static final String CONFIG_FILE_PROPERTY = "configFile";
	/**
	 * Stays null if the properties could not be read; building then fails and is reported as
	 * TabularReportSchemeBuilderException.
	 */
	private static String configFile = null;

	// Logger reference
    private static Logger logger = LoggerFactory.getLogger(TabularReportSchemeBuilder.class.getName());
	
	static {
	    try {
			Properties props = new Properties ();
			// A relative name resolves against this class's package; a missing resource gives
			// null, load throws, and the catch only logs, so the class still loads.
			InputStream configInput = TabularReportSchemeBuilder.class.getResourceAsStream (PORPERTIES_FILE);
			props.load (configInput);
			configFile = props.getProperty (CONFIG_FILE_PROPERTY);	    	
	    } catch (Exception e) {
	        if (logger.isEnabledFor(Level.ERROR))
	            logger.error (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.builder.TabularReportSchemeBuilder.EXCEPTION_PROBLEMS_INITIALIZING")); //$NON-NLS-1$
	    }										
	}
	
	/**
	 * empty constructor
	 */
	public TabularReportSchemeBuilder() {
	}
	
	/**
	 * reportName picks the config report by its name attribute and is also the message key for the
	 * scheme header; reportOwner selects the locale used for column labels.
	 */
	public void init(Collection reportObjects, String reportName, String reportOwner) {
	    this.reportObjects = reportObjects;
	    this.reportName = reportName;
	    this.reportOwner = reportOwner;
	}
	
	/**
	 * Building the tabular report data strutctura according the client specified report name and the XML config file.
	 */
	public TabularReportScheme buildTabularScheme () throws TabularReportSchemeBuilderException
	{    
		TabularReportScheme scheme = null;
		
		try {
			
			if (reportObjects != null && !reportObjects.isEmpty()) {
	            // read the xml file, init our structures from the file and populate the data
	            InputStream configFileInput = TabularReportSchemeBuilder.class.getResourceAsStream (configFile);
	            
				// initialize and run the XML parser on the file input
				SAXParserFactory factory = SAXParserFactory.newInstance ();
				SAXParser saxParser = factory.newSAXParser ();
				// Parsing runs the callbacks below on this instance, so reportFields is filled
				// before the table is sized.
				saxParser.parse (configFileInput, this);

	            // retrieve the main reportObjects
	            // use reflection using the config file infos as descriptor
	            String [] columnNames = new String [reportFields.size()];
				// One row per object and one column per configured field, e.g. 3 objects and 4
				// fields give a 3x4 table.
				String [][] mainDataTable  = new String [reportObjects.size()][reportFields.size()];
				String [] columnHeaderStyles = new String [reportFields.size()];
				String [] columnStyles = new String [reportFields.size()];

				int rowIndex = 0;
	            for (Iterator repObjIterator = reportObjects.iterator(); repObjIterator.hasNext();) {
	                // get current logical object
	                Object reportObject = repObjIterator.next();
	                Locale locale = CommandCenterCoreMessages.getLocale(reportOwner);
	                
	                // for each logical object extract the configured fields using reflection
					for (int columnIndex = 0; columnIndex < reportFields.size(); columnIndex ++) {
						// Column order follows the order of field elements in the XML.
						ReportField reportField = (ReportField)((ArrayList)reportFields).get(columnIndex);					

						String getter = reportField.getGetter ();
						String subFieldGetter = reportField.getSubFieldGetter(); // could be null if simple type
	                    
						// The getter must be a public method with no parameters; otherwise
						// NoSuchMethodException ends the whole build.
						Method method = reportObject.getClass().getMethod (getter, null);
						// Invoke the method
						Object value = method.invoke (reportObject, (Object[]) null);
						
						// A field without a type attribute fails here with NullPointerException.
						if (reportField.getType().equals("simple")) {
							if (value == null || value.toString().trim().equals("")) {
								mainDataTable[rowIndex][columnIndex] = reportField.getNullValueReplacement ();
							} else {
								if (value instanceof Timestamp) {
									Timestamp stamp = (Timestamp)value;
									// Formats in the JVM default time zone.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
									String formatedDate = simpleDateFormat.format(new Date(stamp.getTime()));
									mainDataTable[rowIndex][columnIndex] = formatedDate;		
									
								} else if (value instanceof Boolean) {
									Boolean val = (Boolean)value;
									// The text "true" or "false" is used as a message key.
									mainDataTable[rowIndex][columnIndex] = CommandCenterCoreMessages.getString(val.toString());
								} else {
								    // Commas become semicolons, e.g. "a,b" is stored as "a;b".
								    mainDataTable[rowIndex][columnIndex] = value.toString().replaceAll(",", ";");//$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						} else if (reportField.getType().equals("composite")) { 						
							// need to get the sub field value
							Method realMethod = value.getClass().getMethod (subFieldGetter, null);
							// The outer value is not checked for null, and subFieldGetter is null
							// without a sub-field element; either case throws and aborts the
							// build.
							Object realValue = realMethod.invoke (value, (Object[]) null);
							if (realValue == null || realValue.toString().trim().equals("")) {
								mainDataTable[rowIndex][columnIndex] = reportField.getNullValueReplacement ();
							} else {
							    mainDataTable[rowIndex][columnIndex] = realValue.toString().replaceAll(",", ";");//$NON-NLS-1$ //$NON-NLS-2$
							}
						} else if (reportField.getType().equals("string")) { //$NON-NLS-1$
							if (value == null || value.toString().trim().equals("")) {
								mainDataTable[rowIndex][columnIndex] = reportField.getNullValueReplacement ();
							} else {
								if (value instanceof String) {
									String text = (String)value;
									// String values are treated as message keys and translated
									// without the owner's locale; other types are handled as in
									// the simple case.
									mainDataTable[rowIndex][columnIndex] = CommandCenterCoreMessages.getString(text);
								} else {
								    mainDataTable[rowIndex][columnIndex] = value.toString().replaceAll(",", ";");//$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						} else {	
						    // An unknown type aborts the whole build rather than skipping the
						    // column.
						    throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.builder.TabularReportSchemeBuilder.EXCEPTION_WRONG_FIELD_TYPE")); //$NON-NLS-1$
						}
						
						// populate the column names inside the first row iteration
						if (rowIndex == 0) {
						    // Labels and header styles are read only while filling the first row;
						    // column styles below are rewritten on every row with the same values.
						    columnNames[columnIndex] = CommandCenterCoreMessages.getString(reportField.getLabel(), locale);
							columnHeaderStyles[columnIndex] = reportField.getHeaderStyle ();
						}
						columnStyles[columnIndex] = reportField.getColumnStyle ();
						
					}
					rowIndex ++;
				}

				// the scheme object
				scheme = new TabularReportScheme (CommandCenterCoreMessages.getString(reportName), columnNames, mainDataTable, columnHeaderStyles, columnStyles);				
			}
			
			return scheme;
			
		} catch (Exception e) {
			// Every failure, whether parsing, reflection or field type, surfaces as this one
			// exception, with the original as its cause.
			throw new TabularReportSchemeBuilderException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.builder.TabularReportSchemeBuilder.EXCEPTION_PROBLEMS_BUILDING_SCHEME"), e); //$NON-NLS-1$
		}
	}	

    public void startElement (String namespaceURI, String sName, String qName, 
						Attributes attrs) throws SAXException {
	
		if (qName.equals (REPORT_ELEMENT)) {
			// The match is exact and case sensitive. A report element without a name throws. If
			// two reports share the name, the second restarts the list, so the last one wins.
			if (attrs.getValue(NAME_ATTRIBUTE).equals(reportName)) {
				reportFound = true;
				reportFields = new ArrayList();
			}
		} else if (qName.equals (FIELD_ELEMENT) && reportFound) {
			// Attributes missing from the element are stored as null.
			field =  new ReportField ();
			field.setGetter(attrs.getValue(GETTER_ATTRIBUTE));
			field.setLabel(attrs.getValue(LABEL_ATTRIBUTE));
			field.setClazz(attrs.getValue(CLASS_ATTRIBUTE));
			field.setType(attrs.getValue(TYPE_ATTRIBUTE));
			field.setNullValueReplacement(attrs.getValue (NULL_VALUE_ATTRIBUTE));			
			String headerStyle = attrs.getValue(HEADER_STYLE_ATTRIBUTE);
			// The styles are set only when present, so ReportField keeps whatever it holds by
			// default.
			if (headerStyle != null) {
				field.setHeaderStyle (headerStyle);
			}
			String columnStyle = attrs.getValue(COLUMN_STYLE_ATTRIBUTE);
			if (columnStyle != null) {
				field.setColumnStyle (columnStyle);
			}
			
		} else if (qName.equals(SUB_FIELD_ELEMENT) && reportFound) {
			// Must be nested inside a field element, since field is null otherwise.
			field.setSubFieldGetter (attrs.getValue(GETTER_ATTRIBUTE));
			field.setSubFieldClass (attrs.getValue(CLASS_ATTRIBUTE));
			
		}
	}

    public void endElement (String namespaceURI, String sName, String qName) 
		throws SAXException {
	
		// Closing the matching report stops collection, so later report elements contribute
		// nothing.
		if (qName.equals(REPORT_ELEMENT) && reportFound) {
			reportFound = false;

		} else if (qName.equals(FIELD_ELEMENT) && reportFound) {
			// The field is added only at its end tag, after any sub-field has completed it.
			reportFields.add (field);
			field = null;
		} 
	}
	
}
