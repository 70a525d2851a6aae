/*
 * Converts the signOn request wrapper to and from literal XML. The wrapper becomes two unqualified
 * String_1 and String_2 child elements, in that order. initialize must run first, since it fetches
 * the string serializer that both directions use. Deserialization reads each child only if it is
 * next in place, so either may be left out.
 */
package com.cydavik.cc.bl.webservice.service.security;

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

/**
 * Maps the signOn request to unqualified String_1 and String_2 child elements, using the
 * string serializer from the registry.
 */
public class AuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer
    extends LiteralObjectSerializerBase implements Initializable {

    /**
     * The empty namespace keeps the child element unqualified; String_2 at 66 is handled the same
     * way.
     */
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");

    /**
     * The XML Schema string type, used only to look up the string serializer in initialize.
     */
    private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


    private static final QName ns1_String_2_QNAME = new QName("", "String_2");


    public AuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer(
        QName type, String encodingStyle) {
        // Defaults encodeType to false.
        this(type, encodingStyle, false);
    }
    public AuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer(
        QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    public void initialize(InternalTypeMappingRegistry __registry) throws Exception {
        // Both doDeserialize and doSerialize call through this field, so they cannot work before
        // initialize has filled it from the registry.
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)__registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct();

        Object member = null;
        QName elementName;
        // Moves from the wrapper's start tag to its first child, or to the wrapper's end when it
        // has no children.
        reader.nextElementContent();
        elementName = reader.getName();

        // String_1 is read only when it is the next element; otherwise the code falls through to
        // test the same element as String_2.
        if (reader.getState() == XMLReader.START &&
            elementName.equals(ns1_String_1_QNAME)) {
            instance.setString_1((java.lang.String)
                ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));
            // Moves past String_1 to the next sibling or to the wrapper's end, so the name read
            // below belongs to that element.
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            elementName.equals(ns1_String_2_QNAME)) {
            instance.setString_2((java.lang.String)
                ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context));
            reader.nextElementContent();
        }
        // The reader must now be at the wrapper's end tag, so an unknown child, or String_1 placed
        // after String_2, is not skipped over here.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // Writes no attributes, because the wrapper carries only child elements.
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct)obj;


        // String_1 is written before String_2, the order that doDeserialize reads them in.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);

        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
    }

}
