/*
 * Converts the two-string request of the interface-ID variant of the access-method lookup between
 * SOAP literal XML and its request struct. initialize must run first, because it fetches the
 * string serializer that every member read and write then goes through. Reading fills the struct
 * from optional String_1 and String_2 child elements, in that order. Writing always emits both
 * children, String_1 first, so output matches what the reader expects.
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

public class NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable{
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set only by initialize; until that runs, both doDeserialize and doSerialize would fail on a
     * null field.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_String_2_QNAME = new QName("", "String_2");
    
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);

    }
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = 
            (CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct instance = new NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct();
        Object member = null;
        QName elementName;
        // Moves from the wrapper's start tag to its first child, or to its end tag when the
        // wrapper is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // A missing or differently named first child is not an error here: String_1 stays null and
        // the reader is left where it is for the next check.
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_String_1_QNAME)) {
            }
        else {
            instance.setString_1((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));

            // Advances past the consumed String_1 so the String_2 check sees the following
            // sibling.
            reader.nextElementContent();
            }
        // Example: for a body holding only String_2, the first check fails, this one matches, and
        // the struct comes back with String_1 null.
        elementName = reader.getName();
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_String_2_QNAME)) {
            }
        else {
            instance.setString_2((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context));

            reader.nextElementContent();
            }
        // Anything left before the wrapper's end tag fails here. With String_2 followed by
        // String_1, the second check consumes String_2, the reader stops on String_1, and this
        // call throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
         return instance;
        }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            // Only casts the object; no attributes are written, and an object of another type ends
            // in a ClassCastException.
            NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct instance = (NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct)obj;

        }
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct instance = (NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct)obj;
		// Order matters: doDeserialize only accepts String_1 before String_2.
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
		ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
        }
    }
