/*
 * Reads and writes the detail part of a SOAP fault for getManagedIPAddressesInRange, where the
 * only recognised entry is one element carrying a DataExchangeException. initialize must run
 * first: it fetches the literal serializer for that type, used for reading, and its innermost
 * serializer, used for writing. Reading returns the matching first entry as the fault detail, and
 * otherwise hands the work to the base class's generic detail reader. Writing always opens a
 * detail element and fills it only for a DataExchangeException.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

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

public class DataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer
        extends SOAPFaultInfoSerializer {

    /**
     * Name the first detail child must have to be read as a DataExchangeException.
     */
    private static final javax.xml.namespace.QName ns1_DataExchangeExceptionElement_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "DataExchangeExceptionElement");
    /**
     * Type name used only for the registry lookup in initialize.
     */
    private static final javax.xml.namespace.QName ns1_DataExchangeException_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "DataExchangeException");
    /**
     * Both serializer fields stay null until initialize runs.
     */
    private CombinedSerializer ns1_myDataExchangeException_LiteralSerializer;
    private CombinedSerializer ns1_myDataExchangeException_LiteralSerializer_Serializer;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_DE_CLIENT_DATAEXCHANGEEXCEPTION_INDEX = 0;

    /**
     * Flags go straight to SOAPFaultInfoSerializer; the stub passes encodeType true and isNullable
     * false.
     */
    public DataExchange_getManagedIPAddressesInRange_Fault_SOAPSerializer(
            boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        super.initialize(registry);
        ns1_myDataExchangeException_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer("", DataExchangeException.class,
                        ns1_DataExchangeException_TYPE_QNAME);
        ns1_myDataExchangeException_LiteralSerializer_Serializer = ns1_myDataExchangeException_LiteralSerializer
                .getInnermostSerializer();
    }

    protected Object deserializeDetail(SOAPDeserializationState state,
            XMLReader bodyReader, SOAPDeserializationContext context,
            SOAPFaultInfo instance) throws Exception {
        QName soapType = null;
        Object newEntry = null;
        boolean useFirstEntry = true;

        // Moves to the first child of the detail element; reaching END instead means the detail
        // has no entries.
        bodyReader.nextElementContent();
        if (bodyReader.getState() == XMLReader.END) {
            // the detail entry is empty, fall back to the generic detail reader
            return deserializeDetail(bodyReader, context);
        }

        // Anything other than a start tag here makes verifyReaderState throw.
        XMLReaderUtil.verifyReaderState(bodyReader, XMLReader.START);

        QName qname = bodyReader.getName();
        // The entry's declared schema type, or null when it carries none.
        soapType = getType(bodyReader);

        if (qname.equals(ns1_DataExchangeExceptionElement_QNAME)) {
            // The entry is accepted when it has no declared type, when its type equals the
            // serializer's XML type, or when the serializer handles arrays and the type is the
            // SOAP encoding array type.
            if (soapType == null
                    || soapType
                            .equals(ns1_myDataExchangeException_LiteralSerializer
                                    .getXmlType())
                    || ((ns1_myDataExchangeException_LiteralSerializer instanceof ArraySerializerBase) && soapType
                            .equals(SOAPConstants.QNAME_ENCODING_ARRAY))) {
                newEntry = (Object) ns1_myDataExchangeException_LiteralSerializer
                        .deserialize(ns1_DataExchangeExceptionElement_QNAME,
                                bodyReader, context);

                // Steps past the entry, discards any further siblings and then requires the end
                // tag of the detail; for a detail holding the exception element plus one other
                // element, the exception is returned and the other is skipped.
                bodyReader.nextElementContent();
                skipRemainingDetailEntries(bodyReader);
                XMLReaderUtil.verifyReaderState(bodyReader, XMLReader.END);
                // useFirstEntry is always true here, so the deserialized exception is returned,
                // never the state.
                return useFirstEntry ? newEntry : (Object) state;
            }
        }

        // A different element name or a type that was not accepted falls back to the base class
        // reader.
        return deserializeDetail(bodyReader, context);
    }

    protected void serializeDetail(Object detail, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        // A null detail is rejected with a SerializationException before anything is written.
        if (detail == null) {
            throw new SerializationException("soap.unexpectedNull");
        }

        writer.startElement(DETAIL_QNAME);
        boolean encodingPushed = false;
        // The inherited encoding style, when set, is pushed for the detail content and popped only
        // after the element is closed, keeping push and pop paired.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
            encodingPushed = true;
        }

        // Only a DataExchangeException gets content; any other detail object leaves the element
        // empty.
        if (detail instanceof DataExchangeException) {
            ns1_myDataExchangeException_LiteralSerializer_Serializer.serialize(
                    detail, ns1_DataExchangeExceptionElement_QNAME, null,
                    writer, context);
        }

        writer.endElement();
        if (encodingPushed) {
            context.popEncodingStyle();
        }
    }
}
