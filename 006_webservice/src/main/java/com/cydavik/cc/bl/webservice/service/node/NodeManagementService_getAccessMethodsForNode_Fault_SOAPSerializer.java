/*
 * Reads and writes the detail part of SOAP faults raised by the access-method lookup, where the
 * detail carries a NodeManagementException. initialize must run first: it initializes the base
 * fault serializer and fetches the exception's literal serializer plus its innermost serializer.
 * Reading the detail recognises a NodeManagementException entry by element name and type and
 * otherwise hands off to the two-argument deserializeDetail overload. Writing wraps the exception
 * in a detail element under the serializer's encoding style when one is set.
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

public class NodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {
    private static final QName ns1_NodeManagementException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    private static final QName ns1_NodeManagementException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    /**
     * Outer serializer from the registry, used when reading; its innermost serializer in the next
     * field is used when writing.
     */
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer; 
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer_Serializer;
    
    public NodeManagementService_getAccessMethodsForNode_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
        public void initialize(InternalTypeMappingRegistry registry) throws Exception {
            // The base class must be initialized with the same registry before the exception
            // serializers are looked up.
            super.initialize(registry);
            ns1_myNodeManagementException_LiteralSerializer = 
                (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException.class, ns1_NodeManagementException_TYPE_QNAME);
            ns1_myNodeManagementException_LiteralSerializer_Serializer = ns1_myNodeManagementException_LiteralSerializer.getInnermostSerializer();
        }
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;
        /**
         * Entered with the reader on the detail element; the first child decides whether this
         * class handles it or the generic overload does.
         */
        protected Object deserializeDetail(SOAPDeserializationState child, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo fault) throws Exception {
            boolean isComplete = true;
            Object d0 = null;
            Object d1 = null;
            Object d2 = null;
            Object instance = null;
            reader.nextElementContent();
            // An empty detail element goes straight to the overload.
            if (reader.getState() == XMLReader.END) {
                return deserializeDetail(reader, context);
            }
            // Any state other than a start tag here, such as text content, throws instead of
            // falling through.
            XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
            QName name = reader.getName();
            QName type = getType(reader);
            if (name.equals(ns1_NodeManagementException_QNAME)) {
                // The entry is taken when it has no type attribute, carries the exception
                // serializer's own XML type, or is an encoded array and that serializer is an
                // array serializer; any other declared type falls through to the overload.
                if (type == null ||
                    type.equals(ns1_myNodeManagementException_LiteralSerializer.getXmlType()) ||
                    ((ns1_myNodeManagementException_LiteralSerializer instanceof ArraySerializerBase) && (type.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
                    instance = ns1_myNodeManagementException_LiteralSerializer.deserialize(ns1_NodeManagementException_QNAME, reader, context);
                    reader.nextElementContent();
                    // After the exception entry, any further detail entries are skipped so the
                    // reader ends on the detail end tag, which the next line checks.
                    skipRemainingDetailEntries(reader);
                    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
                    return isComplete ? instance : child;
                }
            }
            // Reached for an unmatched element name or type.
            return deserializeDetail(reader, context);
        }
        protected void serializeDetail(Object detail, XMLWriter writer, SOAPSerializationContext context) throws Exception {
            // A fault without detail cannot be written.
            if (detail == null)
                throw new SerializationException("soap.unexpectedNull");
            writer.startElement(DETAIL_QNAME);
            boolean pushed = false;
            // The encoding style is pushed only when set, and the flag makes sure it is popped
            // only then.
            if (encodingStyle != null) {
                context.pushEncodingStyle(encodingStyle, writer);
                pushed = true;
                }



                // A detail of any other type still produces the detail element, only empty.
                if (detail instanceof com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException) {
                    ns1_myNodeManagementException_LiteralSerializer_Serializer.serialize(detail, ns1_NodeManagementException_QNAME, null, writer, context);
                }
            writer.endElement();
            // Popped after the end tag, so the detail element itself was written under the pushed
            // style.
            if (pushed) context.popEncodingStyle();
            }
        }
