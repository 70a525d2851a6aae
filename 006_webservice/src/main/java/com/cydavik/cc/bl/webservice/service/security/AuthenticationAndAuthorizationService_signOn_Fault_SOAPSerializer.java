/*
 * Only one kind of detail entry is recognised for signOn faults: an
 * AuthenticationAndAuthorizationException element. initialize must run first; it sets up the base
 * class and then fetches that exception's serializer from the registry. Reading parses the first
 * detail entry through that serializer when its name and declared type match; otherwise it hands
 * the whole detail to the base class. Writing wraps the exception in a detail element.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

/**
 * Reads and writes the detail element of an AuthenticationAndAuthorizationException fault for the
 * signOn operation.
 */
public class AuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer
    extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {

    /**
     * The element name and the type name share the same namespace and local part. The first is
     * matched against the entry's tag; the second selects the serializer in initialize.
     */
    private static final QName ns1_AuthenticationAndAuthorizationException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.security/types", "AuthenticationAndAuthorizationException");
    private static final QName ns1_AuthenticationAndAuthorizationException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.security/types", "AuthenticationAndAuthorizationException");
    private CombinedSerializer ns1_myAuthenticationAndAuthorizationException_LiteralSerializer;
    /**
     * Innermost layer of the serializer above, used only for writing; reading goes through the
     * outer, registered serializer.
     */
    private CombinedSerializer ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_SECURITY_EXCEPTIONS_AUTHENTICATIONANDAUTHORIZATIONEXCEPTION_INDEX = 0;

    public AuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer(
        boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        // Looked up by the exception class, the types-namespace QName and the empty encoding
        // style.
        ns1_myAuthenticationAndAuthorizationException_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException.class, ns1_AuthenticationAndAuthorizationException_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer = ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.getInnermostSerializer();
    }

    protected Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo fault) throws Exception {
        boolean isNil = false;
        Object member = null;
        Object instance = null;
        Object _instance = null;
        boolean setSeen = false;

        // Moves into the detail. An immediate end tag means an empty detail, which goes to the
        // base class's two-argument deserializeDetail; anything else must be a start tag.
        reader.nextElementContent();
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        } else {
            XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        }
        QName elementName = reader.getName();
        // getType reads the entry's declared type, which is null when none is given, so an untyped
        // entry with the right name is accepted.
        QName actualType = getType(reader);
        // The entry is accepted when its name matches and its declared type is one of three:
        // absent, equal to the serializer's XML type, or the SOAP-encoded array type when that
        // serializer is an array serializer. Any other first entry sends the whole detail to the
        // base class.
        if (elementName.equals(ns1_AuthenticationAndAuthorizationException_QNAME) &&       
            (actualType == null || 
            actualType.equals(ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.getXmlType()) ||                             
              (ns1_myAuthenticationAndAuthorizationException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase && actualType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            instance = ns1_myAuthenticationAndAuthorizationException_LiteralSerializer.deserialize(ns1_AuthenticationAndAuthorizationException_QNAME, reader, context);
            setSeen = true;
        } else {
            return deserializeDetail(reader, context);
        }
        // Steps past the parsed entry; any later entries are skipped, so only the first becomes
        // the result, and the detail's end tag must follow.
        reader.nextElementContent();
        skipRemainingDetailEntries(reader);
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return setSeen ? instance : state;
    }

    protected void serializeDetail(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        boolean isPushed = false;
        // A null fault object is refused before any output is written.
        if (obj == null) throw new SerializationException("soap.unexpectedNull");
        writer.startElement(com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer.DETAIL_QNAME);
        // An encoding style is pushed only when one is set.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }

        // Only this exception type is written inside the detail; any other object yields an empty
        // detail element.
        if (obj instanceof com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException) {
            ns1_myAuthenticationAndAuthorizationException_LiteralSerializer_Serializer.serialize(obj, ns1_AuthenticationAndAuthorizationException_QNAME, null, writer, context);
        }
        writer.endElement();
        if (isPushed) {
            context.popEncodingStyle();
        }
    }
}
