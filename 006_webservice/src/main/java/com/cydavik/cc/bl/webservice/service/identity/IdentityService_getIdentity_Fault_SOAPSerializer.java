/*
 * Converts the getIdentity fault between SOAP fault detail XML and Java objects. initialize must
 * run before either detail method: it fetches the serializer registered for IdentityException,
 * which deserializeDetail reads through, and that serializer's innermost serializer, which
 * serializeDetail writes through. On reading, only a first detail entry whose element name and
 * type match IdentityException is decoded here; any other detail goes to the base class.
 */
package com.cydavik.cc.bl.webservice.service.identity;

import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class IdentityService_getIdentity_Fault_SOAPSerializer extends
        com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
	
	/**
	 * Element name that the first detail entry must carry, and the name written for an
	 * IdentityException; it matches the type name below.
	 */
	private static final javax.xml.namespace.QName ns1_IdentityException_QNAME = new QName(
            "http://com.cydavik.cc.bl.webservice.service.identity/types", "IdentityException");
	private static final QName ns1_IdentityException_TYPE_QNAME = new QName(
            "http://com.cydavik.cc.bl.webservice.service.identity/types", "IdentityException");
	/**
	 * Both serializer fields stay null until initialize runs.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myIdentityException_LiteralSerializer;
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myIdentityException_LiteralSerializer_Serializer;
	private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_IDENTITY_EXCEPTIONS_IDENTITYEXCEPTION_INDEX = 0;
	
    public IdentityService_getIdentity_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    public void initialize(InternalTypeMappingRegistry registry)
    		throws Exception {
    	super.initialize(registry);
        // Lookup is keyed by the IdentityException class together with the type QName.
        ns1_myIdentityException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException.class,
                        ns1_IdentityException_TYPE_QNAME);
        ns1_myIdentityException_LiteralSerializer_Serializer = ns1_myIdentityException_LiteralSerializer
                .getInnermostSerializer();

    }

    protected java.lang.Object deserializeDetail(SOAPDeserializationState state,
            XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo faultInfo)
            throws Exception {
        boolean parsed = true;
        java.lang.Object result = null;
        javax.xml.namespace.QName type = null;
        javax.xml.soap.Detail cause_detail = null;
        // Moves from the detail start tag to its first child; an END state here means the detail
        // has no entries, so the base class handles it.
        reader.nextElementContent();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            result = deserializeDetail(reader, context);
        } else {
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader,
                    com.sun.xml.rpc.streaming.XMLReader.START);
            javax.xml.namespace.QName elementName = reader.getName();
            // The type may be null, which the test below accepts alongside the serializer's own
            // XML type or, for array serializers, the SOAP encoding array type.
            type = getType(reader);
            if (parsed
                    && elementName
                            .equals(ns1_IdentityException_QNAME)
                    && (type == null
                            || type.equals(ns1_myIdentityException_LiteralSerializer
                                    .getXmlType()) || (ns1_myIdentityException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase
                            && type
                                    .equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY)))) {
                // Its value is cast to a SOAP Detail, so it is returned as detail content.
                cause_detail = (javax.xml.soap.Detail) ns1_myIdentityException_LiteralSerializer
                        .deserialize(ns1_IdentityException_QNAME, reader, context);
                reader.nextElementContent();
                // Later entries are skipped so only the first entry is decoded; the reader must
                // then sit on the detail END tag or verification throws.
                skipRemainingDetailEntries(reader);
                com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader,
                        com.sun.xml.rpc.streaming.XMLReader.END);
                // parsed is true on this path, so the decoded detail is returned.
                result = parsed ? (java.lang.Object) cause_detail : state;
            } else {
                // A first entry with another name or type is left to the base class.
                result = deserializeDetail(reader, context);
            }
        }
        return result;
    }

    protected void serializeDetail(java.lang.Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        boolean pushed = false;
        // A null fault object is rejected with the "soap.unexpectedNull" key.
        if (obj == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer.DETAIL_QNAME);
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // Any other object type yields an empty detail element.
        if (obj instanceof com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException) {
            ns1_myIdentityException_LiteralSerializer_Serializer.serialize(obj,
                    ns1_IdentityException_QNAME, null, writer, context);
        }
        writer.endElement();
        if (pushed) {
            context.popEncodingStyle();
        }
    }
	
}
