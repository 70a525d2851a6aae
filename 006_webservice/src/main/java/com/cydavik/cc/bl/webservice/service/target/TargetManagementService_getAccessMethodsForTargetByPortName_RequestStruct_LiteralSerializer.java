/*
 * Converts the two-string request bean to and from literal XML made of an optional String_1
 * element followed by an optional String_2 element. initialize fetches the xsd:string serializer
 * from the registry, and both directions delegate each field to it. Reading checks each element in
 * the fixed order and leaves a field null when its element is missing; writing always emits both
 * elements in that same order.
 */
package com.cydavik.cc.bl.webservice.service.target;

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

public class TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    
    /**
     * One string serializer serves both elements; it stays null until initialize runs.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_String_2_QNAME = new QName("", "String_2");
    
    /**
     * Passes false for encodeType.
     */
    public TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer for java.lang.String under the xsd:string type.
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct();
        Object member = null;
        QName elementName;
        // Positions the reader on the first child element or on the struct's end tag.
        reader.nextElementContent();
        elementName = reader.getName();
        // If String_1 is absent the field stays null and the same position is tested for String_2.
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_1_QNAME)) {
            member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context);
            instance.setString_1((java.lang.String)member);
            reader.nextElementContent();
        }
        // Order matters: with String_2 before String_1, String_2 is read here, the reader then
        // sits on String_1, and the end-tag check below fails.
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_String_2_QNAME)) {
            member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context);
            instance.setString_2((java.lang.String)member);
            reader.nextElementContent();
        }
        // Any unexpected element still in place, or a third element, makes this check fail.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (Object)instance;
    }
    
    /**
     * Writes no attributes; the cast only confirms the object's type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct)obj;
    }
    
    public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct)obj;
        Object member = null;
        // Written in the order String_1 then String_2, the order doDeserialize requires; each
        // getter value is passed on even if null.
        member = (java.lang.String)instance.getString_1();
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(member, ns1_String_1_QNAME, null, writer, context);
        member = (java.lang.String)instance.getString_2();
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(member, ns1_String_2_QNAME, null, writer, context);
    }
}
