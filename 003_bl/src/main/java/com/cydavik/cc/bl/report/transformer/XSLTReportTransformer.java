package com.cydavik.cc.bl.report.transformer;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.report.exceptions.XSLTReportTransformerException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class encapsulate all the XSLT transformations
 * (from file to file, from string to string, from string to file)
 *
 */
public class XSLTReportTransformer {
	
	/**
	 * The parser and transformer factory are created once and shared by every call;
	 * DocumentBuilder is not guaranteed thread-safe, so every parse with the shared builder is
	 * synchronized on this class.
	 */
	private static DocumentBuilderFactory factory;
	private static DocumentBuilder builder;
	private static TransformerFactory tFactory; //factory for transformations
	private static Logger logger = LoggerFactory.getLogger(XSLTReportTransformer.class.getName());
	
	private static void closeStream(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ioe) {
				// nothing more can be done with the stream
			}
		}
	}

	// Initialize static fields: parser and transformer-factory
	static {
		// Any failure here is only logged, leaving the failed field and every field after it null,
		// so later calls fail with an exception wrapped as XSLTReportTransformerException.
		try {
			factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities while parsing
			try {
				// Turning off external general and parameter entities keeps the parser from
				// loading outside content named in the input XML; parsers that reject these
				// features just continue with their default behaviour.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// the parser does not support these features
			}
			builder = factory.newDocumentBuilder();
			tFactory = TransformerFactory.newInstance();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.transformer.XSLTReportTransformer.EXCEPTION_PROBLEMS_INITIALIZING"));
			}
		}
	}	

	/**
	 * Transform the XML contained in srcInputFile by applying the XSL layout contained in
	 * xslFile. 
	 * The results of the transformation are written to outputFile.
	 *
	 * @param srcInputFile
	 * @param xslFile
	 * @param outputFile
	 */
	public static void transform(String srcInputFile, String xslFile, String outputFile) throws XSLTReportTransformerException
	{
		OutputStream outputStream = null;
		try {
			// The two input streams opened here are not closed by this method, on success or on
			// failure.
			InputStream srcXMLStream = new FileInputStream(srcInputFile);
			// The XSL path is looked up on the classpath relative to this class, not on the file
			// system; a missing resource gives a null stream and the transformer creation fails.
			InputStream xslStream = XSLTReportTransformer.class.getResourceAsStream(xslFile);
			// The output file is created or truncated before parsing, so a parse or transform
			// error still leaves an empty or partial file behind.
			outputStream = new FileOutputStream(outputFile);

			Document document;
			synchronized (XSLTReportTransformer.class) {
				document = builder.parse(srcXMLStream);
			}
			
			StreamSource xslSource = new StreamSource(xslStream);		
			// get the transformer
			Transformer transformer = tFactory.newTransformer(xslSource);
	                
	        DOMSource souce = new DOMSource(document);
	        StreamResult result = new StreamResult(outputStream);
	        
	        transformer.transform(souce, result);
	        
		} catch (Exception e) {
			// Every failure, including missing files, parse errors and a failed static setup, ends
			// up as this one exception with the cause attached.
			throw new XSLTReportTransformerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.transformer.XSLTReportTransformer.EXCEPTION_UNABLE_TO_TRANSFORM_FROM_FILE_TO_FILE"), e);
		} finally {
			closeStream(outputStream);
		}		
	}

	/**
	 * Transform the XML contained in srcXMLString by applying the XSL layout contained in
	 * xslFile.
	 * Returns the resulting XML as a String
	 *
	 * @param srcXMLString
	 * @param xslFile
	 * @return The XML resulting from the transformation
	 */	
	public static String transformToString(String srcXMLString, String xslFile) throws XSLTReportTransformerException
	{
		try {			
			// The XML comes from a string, so a malformed or null string fails during parsing and
			// is reported as a transformation error.
			StringReader strReader = new StringReader(srcXMLString);
			StringWriter stringWriter = new StringWriter();
			InputStream xslStream = XSLTReportTransformer.class.getResourceAsStream(xslFile);
			
			InputSource is = new InputSource(strReader);
			Document document;
			synchronized (XSLTReportTransformer.class) {
				document = builder.parse(is);
			}
			StreamSource xslSource = new StreamSource(xslStream);
			
			// get the transformer
			Transformer transformer = tFactory.newTransformer(xslSource);
	                
	        DOMSource souce = new DOMSource(document);
	        StreamResult result = new StreamResult(stringWriter);
	        
	        transformer.transform(souce, result);
	        // The whole result is buffered in memory before being returned.
	        return stringWriter.toString();
		} catch (Exception e) {
			throw new XSLTReportTransformerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.transformer.XSLTReportTransformer.EXCEPTION_UNABLE_TOTRANSFORM_FROM_STRING_TO_STRING"), e);
		}
	}
	
	/**
	 * Transform the XML in inputXMLStr by applying the XSL layout xslLayout. The XSL layout is obtained from a file in the classpath;
	 * if it is null, the XML is copied unchanged. 
	 * The results of the transformation are written to outputFile.
	 *
	 * @param inputXMLStr
	 * @param xslLayout
	 * @param outputFile
	 */
	public static void transformFromStringToFile(String inputXMLStr, String xslLayout, String outputFile)  throws XSLTReportTransformerException
	{
		OutputStream outputStream = null;
		try {
			StringReader strReader = new StringReader(inputXMLStr);
			// The output file is opened before the input is parsed, so it is truncated even when
			// parsing fails.
			outputStream = new FileOutputStream(outputFile);

			InputSource is = new InputSource(strReader);
			Document document;
			synchronized (XSLTReportTransformer.class) {
				document = builder.parse(is);
			}
			Transformer transformer = null;
			// With no layout the identity transformer is used, writing the parsed document
			// unchanged to the file.
			if (xslLayout == null) {
				transformer = tFactory.newTransformer();
			} else {
				InputStream xslStream = XSLTReportTransformer.class.getResourceAsStream(xslLayout);
				StreamSource xslSource = new StreamSource(xslStream);			
				// get the transformer
				transformer = tFactory.newTransformer(xslSource);
			}
			
			// Uses the populated XML DOM tree as the source for the transformation.
	        DOMSource source = new DOMSource(document);
	        StreamResult result = new StreamResult(outputStream);

	        transformer.transform(source, result);
		} catch (Exception e) {
			throw new XSLTReportTransformerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.transformer.XSLTReportTransformer.EXCEPTION_UNABLE_TO_TRANFORM_FROM_STRING_TO_FILE"), e);
		} finally {
			closeStream(outputStream);
		}
		
	}
}
