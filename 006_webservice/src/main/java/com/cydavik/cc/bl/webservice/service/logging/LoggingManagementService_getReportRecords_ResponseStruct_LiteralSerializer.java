/*
 * Reads and writes the getReportRecords reply in literal XML, where each ReportRecord appears as a
 * repeated sibling element named result, with no wrapping array element. initialize fetches the
 * ReportRecord serializer from the registry and must run before either direction. Reading gathers
 * consecutive result elements into a list and converts it to an array. Writing emits one result
 * element per array entry.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class LoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
    /**
     * Every array entry is written and matched under this one unqualified name.
     */
    private static final QName ns1_result_QNAME = new QName("", "result");
    /**
     * Schema type used only to find the ReportRecord serializer in initialize.
     */
    private static final QName ns3_ReportRecord_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "ReportRecord");
    private CombinedSerializer ns3_myReportRecord_LiteralSerializer;
    
    public LoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public LoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns3_myReportRecord_LiteralSerializer = (CombinedSerializer) registry.getSerializer("", ReportRecord.class, ns3_ReportRecord_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_ResponseStruct instance = new LoggingManagementService_getReportRecords_ResponseStruct();
        Object member = null;
        reader.nextElementContent();
        QName elementName = reader.getName();
        // The first result element is tested here and again at the top of the loop; nothing
        // advances in between, so the loop reads it as its first item.
        if(reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            List listValue = new ArrayList();
            // Stops at the first sibling that is not a start tag named result. For example, three
            // result elements followed by the end tag give a three-item list.
            while (true) {
                elementName = reader.getName();
                if(reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
                    listValue.add(ns3_myReportRecord_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context));
                    reader.nextElementContent();
                    continue;
                }
                break;
            }
            // The presized array gets exactly as many slots as items were collected.
            instance.setResult((ReportRecord[]) listValue.toArray(new ReportRecord[listValue.size()]));
        }
        else {
            // Set member's default array value.
            instance.setResult(new ReportRecord[0]);
        }
        // Throws if any other child is still pending after the records.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_ResponseStruct instance1 = (LoggingManagementService_getReportRecords_ResponseStruct)instance;
    }
    
    public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_ResponseStruct instance1 = (LoggingManagementService_getReportRecords_ResponseStruct)instance;
            // A null array writes nothing, which reads back as an empty array, so null and empty
            // look the same on the wire.
            if(instance1.getResult() != null) {
                for (int i = 0; i < instance1.getResult().length; i++) {
                    // Each entry goes out as its own result element, in array order.
                    ns3_myReportRecord_LiteralSerializer.serialize(instance1.getResult()[i], ns1_result_QNAME, null, writer, context);
                }
            }
    }
}
