/*
 * Converts the two-string request of the access-method lookup between SOAP literal XML and its
 * request struct. initialize must run first to fetch the string serializer used for both members.
 * Reading accepts String_1 and String_2 as optional children but only in that order, and writing
 * emits both, String_1 first, through the same serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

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

public class NodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable{
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize sets it; every member read and write depends on it.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_String_2_QNAME = new QName("", "String_2");
    
    public NodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);

    }
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = 
            (CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getAccessMethodsForNode_RequestStruct instance = new NodeManagementService_getAccessMethodsForNode_RequestStruct();
        Object member = null;
        QName elementName;
        // Steps from the wrapper start tag to its first child or straight to its end tag.
        reader.nextElementContent();
        elementName = reader.getName();
        // When the first child is not String_1, the field stays null and the reader does not move,
        // so the same element is checked as String_2 below.
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_String_1_QNAME)) {
            }
        else {
            instance.setString_1((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));

            // Consumed String_1 must be stepped over before String_2 is checked.
            reader.nextElementContent();
            }
        // Example: a wrapper with no children leaves both fields null and the reader at the end
        // tag, which passes the check below.
        elementName = reader.getName();
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_String_2_QNAME)) {
            }
        else {
            instance.setString_2((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context));

            reader.nextElementContent();
            }
        // Leftover content fails here, for example a third unknown element or String_1 placed
        // after String_2.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
         return instance;
        }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            // Casts only; no attributes are written for this struct.
            NodeManagementService_getAccessMethodsForNode_RequestStruct instance = (NodeManagementService_getAccessMethodsForNode_RequestStruct)obj;

        }
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNode_RequestStruct instance = (NodeManagementService_getAccessMethodsForNode_RequestStruct)obj;
		// String_1 is always written before String_2, the only order doDeserialize accepts.
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
        }
    }
