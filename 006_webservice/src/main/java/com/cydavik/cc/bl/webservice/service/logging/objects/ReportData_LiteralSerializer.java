/*
 * Converts ReportData objects to and from literal XML: one records element per ReportRecord, then
 * reportID, then totalNumberOfRecords. initialize must run first, because it fetches from the type
 * mapping registry the nested serializers that both doDeserialize and doSerialize delegate to.
 * Reading walks the children in that fixed order and treats each as optional. Writing emits them
 * in the same order, so the output can be read back.
 */
package com.cydavik.cc.bl.webservice.service.logging.objects;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class ReportData_LiteralSerializer extends LiteralObjectSerializerBase
    implements Initializable {
    /**
     * Element name shared by every entry of the records array; the array is written as repeated
     * sibling elements with this name, with no wrapping container element.
     */
    private static final QName RECORDS_QNAME =
        new QName("", "records");
    private static final QName REPORT_RECORD_TYPE_QNAME =
        new QName("http://com.cydavik.cc.bl.webservice.service.logging/types",
                  "ReportRecord");
    /**
     * This and the other two serializer fields stay null until initialize runs, so serializing or
     * deserializing before that fails with a NullPointerException.
     */
    private CombinedSerializer reportRecordSerializer;
    private static final QName REPORT_ID_QNAME =
        new QName("", "reportID");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer stringSerializer;
    private static final QName TOTAL_NUMBER_OF_RECORDS_QNAME =
        new QName("", "totalNumberOfRecords");
    private static final QName INT_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    private CombinedSerializer intSerializer;
            
    public ReportData_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public ReportData_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Looks up each nested serializer by Java class and schema type QName. The casts assume the
     * registry returns CombinedSerializer instances; any other kind throws ClassCastException
     * here.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        reportRecordSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            ReportRecord.class, 
            REPORT_RECORD_TYPE_QNAME);
        stringSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            java.lang.String.class, 
            STRING_TYPE_QNAME);
        intSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            java.lang.Integer.class, 
            INT_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        ReportData instance = new ReportData();
        Object member;
        QName elementName;
        List values;
        // Moves from the ReportData element onto its first child, or onto its closing tag when it
        // has no children.
        reader.nextElementContent();
        elementName = reader.getName();
        // An absent records element yields an empty array rather than null, so callers can iterate
        // the result without a null check.
        if (reader.getState() == XMLReader.START && elementName.equals(RECORDS_QNAME)) {
            values = new ArrayList();
            // Consumes consecutive records elements. For example, two records followed by reportID
            // fill a list of size 2, and the loop stops on reportID.
            while (true) {
                elementName = reader.getName();
                if (reader.getState() == XMLReader.START && elementName.equals(RECORDS_QNAME)) {
                    values.add(reportRecordSerializer.deserialize(RECORDS_QNAME,
                        reader,
                        context));
                    reader.nextElementContent();
                }
                else {
                    break;
                }
            }
            instance.setRecords((ReportRecord[]) values.toArray(new ReportRecord[values.size()]));
        }
        else {
            instance.setRecords(new ReportRecord[0]);
        }
        // The remaining members are optional and matched only in this order; a missing member
        // leaves its setter uncalled.
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(REPORT_ID_QNAME)) {
            member = stringSerializer.deserialize(REPORT_ID_QNAME,
                reader,
                context);
            instance.setReportID((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(TOTAL_NUMBER_OF_RECORDS_QNAME)) {
            member = intSerializer.deserialize(TOTAL_NUMBER_OF_RECORDS_QNAME,
                reader,
                context);
            instance.setTotalNumberOfRecords((java.lang.Integer) member);
            reader.nextElementContent();
        }
        // Fails if a child is left unread. If totalNumberOfRecords comes before reportID, the
        // reportID check skips, totalNumberOfRecords is read, and the reader then sits on reportID
        // instead of the end tag.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    /**
     * Writes no attributes, since every member is a child element; the cast still rejects an
     * argument that is not a ReportData.
     */
    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        ReportData instance = (ReportData) obj;
    }
    
    public void doSerialize(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        ReportData instance = (ReportData) obj;
        // A null array writes no records elements, and reading that output back produces an empty
        // array, so null does not survive a round trip.
        if (instance.getRecords() != null) {
            for (int i = 0; i < instance.getRecords().length; i++) {
                reportRecordSerializer.serialize(instance.getRecords()[i],
                    RECORDS_QNAME,
                    null,
                    writer,
                    context);
            }
        }
        // Written after all records and before totalNumberOfRecords, matching the order
        // doDeserialize checks.
        stringSerializer.serialize(instance.getReportID(),
            REPORT_ID_QNAME,
            null,
            writer,
            context);
        intSerializer.serialize(instance.getTotalNumberOfRecords(),
            TOTAL_NUMBER_OF_RECORDS_QNAME,
            null,
            writer,
            context);
    }
}
