/*
 * Converts the getReportRecords request wrapper to and from literal XML made of four optional
 * child elements: two strings, then two integers, in a fixed order. initialize looks up the string
 * and int serializers from the registry. Both doDeserialize and doSerialize call through those
 * fields, so initialize must run first. Reading walks the children in sequence, fills each
 * matching property, and then requires the reader to sit on the wrapper's end tag. Writing emits
 * all four elements in the same order and no attributes.
 */
package com.cydavik.cc.bl.webservice.service.logging;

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

import javax.xml.namespace.QName;

public class LoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
    /**
     * Element names use the empty namespace, so children are matched and written by local name
     * only.
     */
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize runs; String_1 and String_2 both use it.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_String_2_QNAME = new QName("", "String_2");
    private static final QName ns1_Integer_3_QNAME = new QName("", "Integer_3");
    private static final QName ns2_int_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    /**
     * Serves both Integer_3 and Integer_4, bound to the schema int type but mapped to Integer, so
     * a property whose element is absent stays null.
     */
    private CombinedSerializer ns2_myns2__int__java_lang_Integer_Int_Serializer;
    private static final QName ns1_Integer_4_QNAME = new QName("", "Integer_4");
    
    /**
     * Delegates with encodeType set to false.
     */
    public LoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public LoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Must be called once before any reading or writing, because both serializer fields start out
     * null.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
        ns2_myns2__int__java_lang_Integer_Int_Serializer = (CombinedSerializer) registry.getSerializer("", java.lang.Integer.class, ns2_int_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_RequestStruct instance = new LoggingManagementService_getReportRecords_RequestStruct();
        Object member = null;
        // Moves from the wrapper's start tag to its first child, or to its end tag when the
        // wrapper is empty.
        reader.nextElementContent();
        QName elementName = reader.getName();
        // Each child may be missing, but present children must follow the order String_1,
        // String_2, Integer_3, Integer_4. For example, with String_2 followed by String_1,
        // String_2 is read, the reader is left on String_1's start tag, and the end check below
        // throws.
        if(reader.getState() == XMLReader.START && elementName.equals(ns1_String_1_QNAME)) {
            instance.setString_1((java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));
            // Advances past the consumed element so the next check sees the following sibling.
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if(reader.getState() == XMLReader.START && elementName.equals(ns1_String_2_QNAME)) {
            instance.setString_2((java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if(reader.getState() == XMLReader.START && elementName.equals(ns1_Integer_3_QNAME)) {
            instance.setInteger_3((java.lang.Integer) ns2_myns2__int__java_lang_Integer_Int_Serializer.deserialize(ns1_Integer_3_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if(reader.getState() == XMLReader.START && elementName.equals(ns1_Integer_4_QNAME)) {
            instance.setInteger_4((java.lang.Integer) ns2_myns2__int__java_lang_Integer_Int_Serializer.deserialize(ns1_Integer_4_QNAME, reader, context));
            reader.nextElementContent();
        }
        // Throws if any unmatched, repeated or out-of-order child is still pending.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_RequestStruct instance1 = (LoggingManagementService_getReportRecords_RequestStruct)instance;
    }
    
    /**
     * Null property values are passed to the member serializer unchanged, and each element is
     * still attempted.
     */
    public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_getReportRecords_RequestStruct instance1 = (LoggingManagementService_getReportRecords_RequestStruct)instance;
            // The write order here must match the order doDeserialize checks, or a round trip
            // fails.
            ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance1.getString_1(), ns1_String_1_QNAME, null, writer, context);
            ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance1.getString_2(), ns1_String_2_QNAME, null, writer, context);
            ns2_myns2__int__java_lang_Integer_Int_Serializer.serialize(instance1.getInteger_3(), ns1_Integer_3_QNAME, null, writer, context);
            ns2_myns2__int__java_lang_Integer_Int_Serializer.serialize(instance1.getInteger_4(), ns1_Integer_4_QNAME, null, writer, context);
    }
}
