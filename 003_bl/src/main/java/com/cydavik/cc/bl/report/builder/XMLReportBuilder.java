package com.cydavik.cc.bl.report.builder;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.report.exceptions.XMLReportBuilderException;
import com.cydavik.cc.bl.report.scheme.MultiTabularReportScheme;
import com.cydavik.cc.bl.report.scheme.ReportScheme;
import com.cydavik.cc.bl.report.scheme.TabularReportScheme;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class build an XML inventory report file according to the provided report scheme.
 */

public class XMLReportBuilder {

	// XML schema handling string tokens
	public static final String REPORT_SCHEME_ROOT = "report-scheme";
	/**
	 * Element and attribute names written into the output XML; readers of the report files rely on
	 * these names.
	 */
	public static final String REPORT_ELEMENT = "report";
	public static final String REPORT_HEADER = "report-header";
	public static final String REPORT_FOOTER = "report-footer";
	public static final String REPORT_HEADER_ROW_ELEMENT = "header";
	public static final String REPORT_ROW_ELEMENT = "row";
	public static final String REPORT_COLUMN_ELEMENT = "column";
	public static final String REPORT_COLUMN_NAME_ELEMENT = "column-name";
	public static final String REPORT_COLUMN_ALIGN_ELEMENT = "align";
	public static final String REPORT_COLUMN_WIDTH_ELEMENT = "width";	
    public static final String NAME_ATTRIBUTE = "name";
    public static final String USER_ATTRIBUTE = "creator";
    public static final String CREATE_DATE_ATTRIBUTE = "create-date";
	
    // file path
	private String filePath;
	
	// the input report scheme object
	private ReportScheme reportScheme;

	// the logger
	private Logger logger = LoggerFactory.getLogger(XMLReportBuilder.class.getName());
	
	/**
	 * empty constructor
	 */
	public XMLReportBuilder() {
	}
	
	/**
	 * Must be called before buildXMLFile; the report scheme must be a MultiTabularReportScheme or
	 * the casts in buildDOM throw.
	 */
	public void init (String filePath, ReportScheme reportScheme) {
		this.filePath = filePath;
		this.reportScheme = reportScheme;
	}

	
	/**
	 * Build the XML report content as a StringBuffer with the expected report data.
	 * This represents the main operation of this class.
	 */
	public StringBuffer buildXMLFile () throws XMLReportBuilderException {
		
		// Both the DOM build and the file write are wrapped in one XMLReportBuilderException.
		try {
			// build the DOM object
			Document document = buildDOM ();
			
			// write the XML structure to file
			return writeToXMLFile (document);
			
		} catch (Exception e) {
			throw new XMLReportBuilderException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.builder.XMLReportBuilder.EXCEPTION_UNABLE_TO_BUILD_FILE"), e); //$NON-NLS-1$
		}			
	}
	
	/**
	 * Build the DOM structure corresponding to the report object model
	 */
	private Document buildDOM () throws XMLReportBuilderException {
		
		Document document = null;
		
		// Step 1: create a DocumentBuilderFactory
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		
		try {
			// Step 2: create a DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// Step 3: create a Document
			document = builder.newDocument();
						
			// Step 4: create the root element and append it
			Element root =
				document.createElement(REPORT_SCHEME_ROOT);
			// Add the report header, footer and creator if specified
			if (((MultiTabularReportScheme)reportScheme).getReportHeader() != null) {
				root.setAttribute(REPORT_HEADER, ((MultiTabularReportScheme)reportScheme).getReportHeader());
			}
			if (((MultiTabularReportScheme)reportScheme).getReportFooter() != null) {
				root.setAttribute(REPORT_FOOTER, ((MultiTabularReportScheme)reportScheme).getReportFooter());
			}
			if (((MultiTabularReportScheme)reportScheme).getHeader() != null) {
				root.setAttribute(NAME_ATTRIBUTE, ((MultiTabularReportScheme)reportScheme).getHeader());
			}
			if (((MultiTabularReportScheme)reportScheme).getUser() != null) {
				root.setAttribute(USER_ATTRIBUTE, ((MultiTabularReportScheme)reportScheme).getUser());
			}
			// Add the date, if specified
			if (((MultiTabularReportScheme)reportScheme).getCreateDate() != null) {
		        // Full month name and time zone, for example "January 31, 2000 13:05 UTC", in the
		        // default locale.
		        String strFormatter = "MMMM dd, yyyy HH:mm z";
		        SimpleDateFormat formatter = new SimpleDateFormat(strFormatter);
		          
		        String date = formatter.format( ((MultiTabularReportScheme)reportScheme).getCreateDate());
				root.setAttribute(CREATE_DATE_ATTRIBUTE, date);
			}
			
			document.appendChild(root);
			
			// Step 5: create the report elements
			// add multi columns section expected values
			Collection reportsSchemes = ((MultiTabularReportScheme)reportScheme).getReportsSchemes();
			// With no sub-schemes the root gets only a "no results found" text and no report
			// elements.
			if (reportsSchemes != null && !reportsSchemes.isEmpty()) {
				for (Iterator it = reportsSchemes.iterator(); it.hasNext();) {
					TabularReportScheme scheme = (TabularReportScheme)it.next();
					buildSingleReportDOM (document, scheme);
				}
			} else {
				buildDefaultReportDOM (document);
			}
					
			return document;
				
		} catch (ParserConfigurationException pce) {
			throw new XMLReportBuilderException (pce);
		}
	}
	
	/**
	 * Modify the document DOM according the single report scheme object 
	 */
	private void buildSingleReportDOM (Document document, ReportScheme scheme) {
		
		// The root element is the document's first child, as added in buildDOM.
		Element root = (Element)document.getFirstChild();
		
		String header = ((TabularReportScheme)scheme).getHeader();
		String[] columnNames = ((TabularReportScheme)scheme).getColumnsNames();
		String[][] mainDataTable = ((TabularReportScheme)scheme).getMainDataTable();
		String[] columnHeaderStyles = ((TabularReportScheme)scheme).getColumnHeaderStyles();
		String[] columnStyles = ((TabularReportScheme)scheme).getColumnStyles();
		
		// Column names are used only when the array is non-empty; then every row column gets a
		// name attribute.
		boolean useNames = (columnNames != null && columnNames.length > 0);
		
		// build the report page header section
		Element report = document.createElement(REPORT_ELEMENT);
		if (header != null) {
			report.setAttribute(NAME_ATTRIBUTE, header);
		}
		// build the columns headers section
		if (useNames) {
			//create header element for the report
			Element headerRow = document.createElement(REPORT_HEADER_ROW_ELEMENT);		
			for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex ++) {
				Element columnName = document.createElement (REPORT_COLUMN_NAME_ELEMENT);
				Text columnValue = document.createTextNode(columnNames [columnIndex]);
				columnName.appendChild (columnValue);
				headerRow.appendChild (columnName);
				if (columnHeaderStyles != null && columnHeaderStyles.length > columnIndex && columnHeaderStyles [columnIndex] != null) {						
					// check for the column width
					if (columnHeaderStyles [columnIndex].contains(REPORT_COLUMN_WIDTH_ELEMENT + "=")) {
						String headerWidthValue = columnHeaderStyles [columnIndex].substring(columnHeaderStyles [columnIndex].indexOf('=')+1, columnHeaderStyles [columnIndex].length());
						columnName.setAttribute(REPORT_COLUMN_WIDTH_ELEMENT, headerWidthValue);
					}
				}
			}
			report.appendChild(headerRow);
		}
		
		// build the report data content
		for (int rowIndex = 0; rowIndex < mainDataTable.length; rowIndex ++)
		{
			//For each row, create a "row" element
			Element row = document.createElement(REPORT_ROW_ELEMENT);
			// The column count is taken from the first row, so every row is assumed to have that
			// many cells.
			for (int columnIndex = 0; columnIndex <  mainDataTable[0].length; columnIndex ++){
				//For each "row", create a "column" element
				Element column =  document.createElement(REPORT_COLUMN_ELEMENT);
				if (useNames) {
					column.setAttribute(NAME_ATTRIBUTE, columnNames [columnIndex]);
				}
				if (columnStyles != null && columnStyles.length > columnIndex && columnStyles [columnIndex] != null) {
					// check for the column style align
					if (columnStyles [columnIndex].contains(REPORT_COLUMN_ALIGN_ELEMENT + "=")) {
						String columnAlignValue = columnStyles [columnIndex].substring(columnStyles [columnIndex].indexOf('=')+1, columnStyles [columnIndex].length());
						column.setAttribute(REPORT_COLUMN_ALIGN_ELEMENT, columnAlignValue);
					}
				}
				Text columnValue = document.createTextNode(mainDataTable[rowIndex][columnIndex]);
				column.appendChild(columnValue);
				row.appendChild(column);
			}//for each "row" element, add it to the report page
			report.appendChild(row);
		}//end for each mainDataTable row
		
		//Finally, add the report page to the root element
		root.appendChild (report);
	}
	

	/**
	 * Add a "no results found" message to the root element.
	 * Occurs when there is no results for a specific report. 
	 */
	private void buildDefaultReportDOM (Document document) {
		
		Element root = (Element)document.getFirstChild();
		
		// build the default message node
		Text defaultMessage = document.createTextNode (CommandCenterCoreMessages.getString("no_results_found"));
		// The message is added as text directly under the root element.
		root.appendChild (defaultMessage);
	}
	
	/**
	 * Write to XML file using javax.xml.transform.Transformer
	 */
	private StringBuffer writeToXMLFile (Document document) throws XMLReportBuilderException {
		try { 
			//Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			
			// Output is indented by two spaces through the Apache XSLT property; other
			// transformers may ignore that property.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			
			// create the stream on the file with the expected file name
			File xmlFile = new File(filePath);
			// An existing file at filePath is overwritten.
			FileOutputStream xmlOut = new FileOutputStream (xmlFile);
			
			//Perform the transformation on the file stream
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(xmlOut);
			// execute the transformation for file output
			try {
				// The stream is closed in finally so the file handle is released even when the
				// transform fails.
				transformer.transform(source, result);
			} finally {
				xmlOut.close();
			}
						
			// and also return the result as a stringBuffer
			StringWriter stringBufferOutput = new StringWriter();
			StreamResult stringBufferResult = new StreamResult(stringBufferOutput);
			// The same DOM is transformed a second time so the caller gets the same XML as a
			// buffer.
			transformer.transform(source, stringBufferResult);
			return stringBufferOutput.getBuffer ();            

		} catch (Exception e) {
			throw new XMLReportBuilderException (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.builder.XMLReportBuilder.EXCEPTION_UNABLE_TO_WRITE_FILE"), e); //$NON-NLS-1$
		} 		
	}
}
