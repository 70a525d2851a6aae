/*
 * Converts the authenticate response holder to and from literal XML, where its string array result
 * appears as a run of repeated result elements with no wrapping element. initialize must run first
 * to fetch the XML Schema string serializer from the registry. Both directions hand each array
 * item to that serializer.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class AuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer
    extends LiteralObjectSerializerBase implements Initializable {


    private static final QName ns1_result_QNAME = new QName("", "result");

    private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


    public AuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer(
        QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public AuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer(
        QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    public void initialize(InternalTypeMappingRegistry __registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)__registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct();

        Object member = null;
        QName elementName;
        List values;
        // Steps into the first child. For an element with no children, the reader is already at
        // END.
        reader.nextElementContent();
        elementName = reader.getName();

        // When no result element comes first, the result is set to an empty array, not null, so
        // this path never yields a null result.
        if (reader.getState() == XMLReader.START &&
            elementName.equals(ns1_result_QNAME)) {
            values = new ArrayList();
            // Collects consecutive result elements in document order. For example, three result
            // children give a list of three and an array of length 3.
            while (reader.getState() == XMLReader.START &&
             elementName.equals(ns1_result_QNAME)) {
                values.add(ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_result_QNAME, reader, context));
                reader.nextElementContent();
                elementName = reader.getName();
            }
            // Copies the collected strings into a String array sized exactly to the list.
            instance.setResult((java.lang.String[])values.toArray(new java.lang.String[values.size()]));
        } else {
            instance.setResult(new java.lang.String[0]);
        }

        // Anything after the run of result elements fails here. A different element placed between
        // two result elements ends the loop and then causes this throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    /**
     * The holder has no XML attributes, so nothing is written beyond the type check done by the
     * cast.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct)obj;

        // A null result writes no elements, which reads back as an empty array. Null and empty
        // therefore look the same on the wire.
        if (instance.getResult() != null) {
            for (int __index0 = 0; __index0 < instance.getResult().length; __index0++) {
                // Each item, including a null item, is passed to the string serializer under the
                // result element name, in array order.
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(((java.lang.String[])instance.getResult())[__index0], ns1_result_QNAME, null, writer, context);
            }
        }
    }

}
