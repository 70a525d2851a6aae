/*
 * Converts the runReport response struct to and from literal SOAP XML that holds one result
 * element of type ReportData. initialize fetches the ReportData serializer from the registry, and
 * both doSerialize and doDeserialize hand the element's content to it.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class LoggingManagementService_runReport_ResponseStruct_LiteralSerializer 
		extends LiteralObjectSerializerBase implements Initializable {
	
	private static final QName ns1_result_QNAME = new QName("", "result");	
	/**
	 * Unlike the unqualified result element name, this schema type sits in the service's types
	 * namespace; initialize uses it together with ReportData.class to look up the serializer.
	 */
	private static final QName ns3_ReportData_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "ReportData");
	private CombinedSerializer ns3_myReportData_LiteralSerializer;

	public LoggingManagementService_runReport_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}
	
	public LoggingManagementService_runReport_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {		
		super(type, true, encodingStyle, encodeType);
	}

	/**
	 * Must run before any serialize or deserialize call, since both use the serializer stored
	 * here.
	 */
	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception 
	{
		
		ns3_myReportData_LiteralSerializer = (CombinedSerializer) 
		registry.getSerializer("", ReportData.class, ns3_ReportData_TYPE_QNAME);
	}
	
	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_ResponseStruct instance = new LoggingManagementService_runReport_ResponseStruct();
		Object member = null;
		QName elementName;
			
		
		reader.nextElementContent();
		elementName = reader.getName();
		// A missing result element leaves result unset, because setResult is not called. Any other
		// element at this point stays unread and makes the END check below throw.
		if (reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
			member = ns3_myReportData_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
			instance.setResult((com.cydavik.cc.bl.webservice.service.logging.objects.ReportData) member);
			reader.nextElementContent();
		} 
		XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
		
			
		return instance;
	}

	/**
	 * No attributes are written; obj is only cast.
	 */
	public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_ResponseStruct instance = (LoggingManagementService_runReport_ResponseStruct) obj;
		
	}

	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
		LoggingManagementService_runReport_ResponseStruct instance = (LoggingManagementService_runReport_ResponseStruct) obj;
		
		// The result element is written on every call, whatever its value; how a null value comes
		// out is up to the ReportData serializer.
		ns3_myReportData_LiteralSerializer.serialize(instance.getResult(), ns1_result_QNAME, null, writer, context);
	}
}
