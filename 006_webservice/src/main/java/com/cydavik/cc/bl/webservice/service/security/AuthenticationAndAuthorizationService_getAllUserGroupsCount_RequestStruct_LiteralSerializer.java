/*
 * Maps the parameterless getAllUserGroupsCount request to and from literal XML. Reading checks
 * that the request element has no children, and writing puts nothing inside it. With no fields,
 * initialize fetches no serializer from the registry.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer
    extends LiteralObjectSerializerBase implements Initializable {

    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer(
        QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer(
        QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    /**
     * No field needs a serializer, so there is nothing to look up. The body stays empty while the
     * method satisfies Initializable.
     */
    public void initialize(InternalTypeMappingRegistry __registry) throws Exception {
       

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct();

        Object member = null;
        // Steps into the element and requires its end right away. A stray child element makes the
        // check throw instead of being ignored.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct)obj;

    }

    /**
     * Nothing is written inside the request element. The cast only checks that the object has the
     * expected type.
     */
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct)obj;


    }

}
