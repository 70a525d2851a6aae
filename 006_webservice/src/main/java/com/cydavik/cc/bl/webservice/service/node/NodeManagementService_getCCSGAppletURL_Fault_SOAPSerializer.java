/*
 * Reads and writes the SOAP fault detail that carries a NodeManagementException, on top of the
 * inherited SOAPFaultInfoSerializer. initialize must run first: it looks up the exception's
 * literal serializer in the registry and keeps both that serializer and its innermost serializer.
 * deserializeDetail uses the outer serializer to recognise and read a single
 * NodeManagementException entry, and passes every other case back to the inherited detail reader.
 * serializeDetail writes a detail element through the innermost serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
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
import javax.xml.soap.Detail;

/**
 * JAX-RPC serializer for the fault of the getCCSGAppletURL operation.
 */

public class NodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer extends
        SOAPFaultInfoSerializer {

    // qnames of XML elements and attributes
    private final static QName ns1_NodeManagementException_QNAME = new QName(
            "http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");

    // type qnames of XML schema complexTypes

    private final static QName ns1_NodeManagementException_TYPE_QNAME = new QName(
            "http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");

    // serializers of complexTypes
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer;

    /**
     * Innermost form of the literal serializer, used only for writing; reading and type matching
     * go through the outer field.
     */
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer_Serializer;

    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

    /**
     * Constructs <code>SOAPSerializer</code> instance
     * 
     * @param encodeType
     *            - if <code>true</code>, element has type info encoded
     * @param isNullable
     *            - is nullable
     *            
     */
    public NodeManagementService_getCCSGAppletURL_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    /**
     * @param registry
     * @throws java.lang.Exception
     */
    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Runs the inherited set-up before the detail serializers are looked up; both fields stay
        // null until this method has run, and deserializeDetail and serializeDetail depend on
        // them.
        super.initialize(registry);

        // serializers of complexTypes

        ns1_myNodeManagementException_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer("", NodeManagementException.class,
                        ns1_NodeManagementException_TYPE_QNAME);
        
        ns1_myNodeManagementException_LiteralSerializer_Serializer = 
                ns1_myNodeManagementException_LiteralSerializer.getInnermostSerializer();

    }

    /**
     * Deserialize the detail element of this Fault object.
     */
    protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader,
                                       SOAPDeserializationContext context, SOAPFaultInfo sfi) throws Exception {
        boolean unknown = true;
        Object memberValue = null;
        Object instance = null;
        QName elementName = null;
        QName elementType = null;

        // Advances to the detail's first child; an END state here means the detail element is
        // empty, and the inherited two-argument reader handles that case.
        reader.nextElementContent();
        if (reader.getState() == XMLReader.END) { // no detail
            return deserializeDetail(reader, context);
        }

        XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        elementName = reader.getName();
        elementType = getType(reader);

        // An entry is accepted only if its name is the NodeManagementException element and its
        // type is absent, equals the literal serializer's XML type, or is the SOAP-encoding array
        // type while that serializer is an array serializer. For example, an untyped
        // NodeManagementException element matches, while an element with any other name falls
        // through.
        if (elementName.equals(ns1_NodeManagementException_QNAME)
                && (elementType == null
                        || elementType.equals(ns1_myNodeManagementException_LiteralSerializer
                                .getXmlType()) || (ns1_myNodeManagementException_LiteralSerializer instanceof ArraySerializerBase && elementType
                        .equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            unknown = false;
            memberValue = ns1_myNodeManagementException_LiteralSerializer.deserialize(elementName,
                    reader, context);
            instance = (Detail) memberValue;
            reader.nextElementContent();

            // Only the first recognised entry is kept; later entries are skipped so the reader
            // lands on the detail end tag, which the next check requires.
            skipRemainingDetailEntries(reader);

            XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        }

        // An unrecognised entry goes to the inherited reader, with the reader still on that
        // entry's start tag.
        if (unknown) {
            return deserializeDetail(reader, context);
        } else
            return (Detail) instance;
    }

    /**
     * @param obj
     * @param writer
     * @param context
     * @throws java.lang.Exception
     */
    protected void serializeDetail(Object obj, XMLWriter writer, SOAPSerializationContext context)
            throws Exception {
        // A null detail is rejected before anything is written, so no half-open detail element is
        // left behind.
        if (obj == null)
            throw new SerializationException("soap.unexpectedNull");

        boolean nsDecl = false;

        writer.startElement(DETAIL_QNAME);

        if (encodingStyle != null)
            context.pushEncodingStyle(encodingStyle, writer);

        // An object that is not a NodeManagementException produces an empty detail element rather
        // than an error.
        if (obj instanceof NodeManagementException) {            
            ns1_myNodeManagementException_LiteralSerializer_Serializer.serialize(obj, ns1_NodeManagementException_QNAME,
                null, writer, context); 
        }

        writer.endElement();
        if (nsDecl)
            context.popEncodingStyle();

    }
}
