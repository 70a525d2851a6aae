/*
 * Encodes and decodes the detail of a SOAP fault raised by the signOff operation, where an
 * AuthenticationAndAuthorizationException is the one recognised detail entry. Before any reading
 * or writing, initialize must fetch that exception's literal serializer from the registry and
 * unwrap its innermost serializer. Reading decodes the first entry when its name and type match,
 * skips the rest, and otherwise defers to the base class's generic detail reader. Writing always
 * produces a detail element, with the exception inside only when the object is of that type.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;

import javax.xml.namespace.QName;

public class AuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
    
    
    
    /**
     * Registry serializer for the exception; deserializeDetail uses it to decode and to supply the
     * XML type it compares against.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationException_LiteralSerializer;
    /**
     * Qualified element name checked on read and emitted on write; the type name below holds the
     * same value and serves the registry lookup.
     */
    private static final javax.xml.namespace.QName ns1_AuthenticationAndAuthorizationException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.security/types", "AuthenticationAndAuthorizationException");
    private static final javax.xml.namespace.QName ns1_AuthenticationAndAuthorizationException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.security/types", "AuthenticationAndAuthorizationException");
    /**
     * Unwrapped innermost serializer, used only when writing.
     */
    private CombinedSerializer ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer;
    
    // com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX = 0;
    
    public AuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // The base class is initialized first; the lookup that follows must return a serializer,
        // because getInnermostSerializer is called on its result.
        super.initialize(registry);
        this.ns1_myAuthenticationAndAuthorizationException_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException.class, ns1_AuthenticationAndAuthorizationException_TYPE_QNAME);
        this.ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer = this.ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.getInnermostSerializer();        
    }
    
    
    protected java.lang.Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo instance) throws Exception {
        javax.xml.soap.Detail result = null;
        boolean encodeType = true;
        javax.xml.namespace.QName elementType = null;
        javax.xml.namespace.QName actualType = null;
        javax.xml.namespace.QName elementName = null;
        // Steps to the first child of detail; an empty detail leaves the reader at END and is
        // passed to the generic reader.
        reader.nextElementContent();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            return deserializeDetail(reader, context);
        }
        // The reader must now be on a start tag; any other state throws.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);
        elementName = reader.getName();
        // Declared type of the entry, or null when none is given; null is accepted by the test
        // below.
        elementType = getType(reader);
        // Decodes when the name matches and the type is missing, equals the exception serializer's
        // XML type, or is the SOAP array type while that serializer is an array serializer; a
        // matching name with a foreign type is handed to the generic reader.
        if ( elementName.equals(ns1_AuthenticationAndAuthorizationException_QNAME) && (elementType == null || elementType.equals(ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.getXmlType()) || ( ns1_myAuthenticationAndAuthorizationException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase && elementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            result = (javax.xml.soap.Detail)ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.deserialize(ns1_AuthenticationAndAuthorizationException_QNAME, reader, context);
            reader.nextElementContent();
            // Entries after the first are skipped so the reader reaches the detail closing tag
            // checked next.
            skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
            // encodeType stays true from its initialization above, so the decoded result is what
            // is returned.
            return (encodeType) ? result : state;
        }
        // A non-matching entry is passed on with the reader still on its start tag.
        return deserializeDetail(reader, context);
    }
    
    
    protected void serializeDetail(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        // A null detail object fails before any output is written.
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }
        // The detail element is started regardless of the object's type; DETAIL_QNAME is defined
        // in the base class.
        writer.startElement(DETAIL_QNAME);
        boolean encodeType = false;
        // The encoding style is pushed only if one is set.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        
        // Objects that are not this exception leave the detail element empty.
        if (obj instanceof com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException) {
            // Writes the exception through the innermost serializer under the exception's
            // qualified element name.
            ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer.serialize(obj, ns1_AuthenticationAndAuthorizationException_QNAME, null, writer, context);
        }
        
        
        // Ends detail once the optional entry is written.
        writer.endElement();
        if (encodeType) {
            context.popEncodingStyle();
        }
    }   
    

}
