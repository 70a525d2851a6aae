/*
 * Reads and writes the detail part of the whoAreYou SOAP fault. initialize looks up the literal
 * serializer for WhoAreYouException in the registry and must run before either direction is used.
 * On reading, deserializeDetail turns a single whoAreYouExceptionElement entry into the exception
 * value and hands any other shape to the base class's generic detail reader. On writing,
 * serializeDetail puts a WhoAreYouException inside a detail element.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class WhoAreYou_whoAreYou_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {

    private static final QName ns1_whoAreYouExceptionElement_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouExceptionElement");
    private static final QName ns1_whoAreYouException_TYPE_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouException");
    private CombinedSerializer ns1_myWhoAreYouException_LiteralSerializer;
    /**
     * Innermost serializer under the registry entry; serializeDetail writes with it, while
     * deserializeDetail reads with the outer one.
     */
    private CombinedSerializer ns1_myWhoAreYouException_LiteralSerializer_Serializer;

    public WhoAreYou_whoAreYou_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        this.ns1_myWhoAreYouException_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", WhoAreYouException.class, ns1_whoAreYouException_TYPE_QNAME);
        ns1_myWhoAreYouException_LiteralSerializer_Serializer = (CombinedSerializer)ns1_myWhoAreYouException_LiteralSerializer.getInnermostSerializer();
    }

    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_WAY_CLIENT_WHOAREYOUEXCEPTION_INDEX = 0;

    // Deserialize the detail element.  <code>target</code> is the object value to be initialized
    protected Object deserializeDetail(SOAPDeserializationState target, XMLReader reader,
        SOAPDeserializationContext context, SOAPFaultInfo instance) throws Exception {

        boolean result = true;
        QName elementName = null;
        QName elementType = null;
        Object value = null;

        Object retVal = null;
        // Moves to the first child of the detail element; an empty detail leaves the reader at its
        // end tag, and the generic reader handles that case.
        reader.nextElementContent();
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        }

        // A detail entry is NOT expected to be multi-referenceable
        XMLReaderUtil.verifyReaderState(reader, XMLReader.START);

        elementName = reader.getName();
        elementType = getType(reader);

        // retVal starts as the passed state and is replaced by the read value; result is never
        // cleared, so this path returns the value.
        retVal = target;

        // Detail contains a single element, something like; <ns1:whoAreYouExceptionElement>
        if (elementName.equals(ns1_whoAreYouExceptionElement_QNAME)) {

            // The element is accepted when it has no declared type, when its type matches the
            // exception serializer's XML type, or when the serializer is an array serializer and
            // the type is the SOAP encoding Array.
            if ( (elementType == null) ||
               (elementType.equals(ns1_myWhoAreYouException_LiteralSerializer.getXmlType())) ||
                ((ns1_myWhoAreYouException_LiteralSerializer instanceof ArraySerializerBase)
                && elementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY))
            ) {

                value = ns1_myWhoAreYouException_LiteralSerializer.deserialize(ns1_whoAreYouExceptionElement_QNAME, reader, context);

                // Steps past the entry, discards any further detail entries and requires the
                // detail end tag, so only the first entry is used.
                reader.nextElementContent();
                skipRemainingDetailEntries(reader);
                XMLReaderUtil.verifyReaderState(reader, XMLReader.END);

                if (result) {
                    retVal = value;
                }
                return retVal;

            } else {
                // A matching name with an unexpected type goes to the generic reader.
                return deserializeDetail(reader, context);
            }

        } else {
            // Any other element name goes to the generic reader too.
            return deserializeDetail(reader, context);
        }

    }

    // Actually serialize the detail into the XMLWriter.
    protected void serializeDetail(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        boolean pushed = false;

        // A null detail is rejected instead of being written as an empty element.
        if (obj == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);

        // The encoding style is pushed only when set and popped after the element closes, which
        // keeps the context balanced.
        if (encodingStyle!=null) {
            context.pushEncodingStyle(encodingStyle, writer);
            pushed = true;
        }

        // Objects of any other type produce an empty detail element.
        if (obj instanceof com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouException) {
            ns1_myWhoAreYouException_LiteralSerializer_Serializer.serialize(obj, ns1_whoAreYouExceptionElement_QNAME, null, writer, context);
        }

        writer.endElement();

        if (pushed) {
            context.popEncodingStyle();
        }
    }
}
