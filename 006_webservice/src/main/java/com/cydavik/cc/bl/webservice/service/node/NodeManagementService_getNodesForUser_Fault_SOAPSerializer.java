/*
 * Reads and writes the detail part of SOAP faults raised by getNodesForUser, on top of the fault
 * handling inherited from SOAPFaultInfoSerializer. initialize must run first: it runs the base
 * initialization, then looks up the NodeManagementException serializer and its innermost
 * serializer. Reading recognises one NodeManagementException entry and hands any other detail to
 * the base class. Writing emits that entry inside a detail element when the object is a
 * NodeManagementException.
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

public class NodeManagementService_getNodesForUser_Fault_SOAPSerializer
    extends SOAPFaultInfoSerializer {

    /**
     * Element name and type name are the same qualified name in the service's types namespace. The
     * element name is matched against each entry, and the type name drives the registry lookup.
     */
    private static final QName NODE_MANAGEMENT_EXCEPTION_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types","NodeManagementException");
    private static final QName NODE_MANAGEMENT_EXCEPTION_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types","NodeManagementException");

    private CombinedSerializer nodeManagementExceptionSerializer;
    /**
     * The innermost serializer is used when writing; the outer serializer is used when reading.
     */
    private CombinedSerializer nodeManagementExceptionInnerSerializer;
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

    public NodeManagementService_getNodesForUser_Fault_SOAPSerializer(
        boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    public void initialize(InternalTypeMappingRegistry registry)
            throws Exception {
        super.initialize(registry);
        nodeManagementExceptionSerializer = (CombinedSerializer)
            registry.getSerializer("", NodeManagementException.class,
            NODE_MANAGEMENT_EXCEPTION_TYPE_QNAME);
        nodeManagementExceptionInnerSerializer =
            nodeManagementExceptionSerializer.getInnermostSerializer();
    }

    protected Object deserializeDetail(SOAPDeserializationState state,
            XMLReader reader, SOAPDeserializationContext context,
            SOAPFaultInfo faultInfo) throws Exception {
        Object detailobj = null;
        Object value = null;
        Object member = null;
        boolean isMember = false;
        boolean knownEntry = false;
        QName entryName = null;
        QName entryType = null;
        reader.nextElementContent();
        // An empty detail element is handed to the base class's deserializeDetail.
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        }
            XMLReaderUtil.verifyReaderState(reader,XMLReader.START);
            entryName = reader.getName();
            entryType = getType(reader);
            // An entry is accepted when its name matches and its declared type is absent, equal to
            // the serializer's XML type, or the SOAP encoding array type when that serializer
            // handles arrays. For example, an entry with the right name but a different xsi type
            // falls through to the base-class path.
            if (entryName.equals(NODE_MANAGEMENT_EXCEPTION_QNAME) &&
                    (entryType == null ||
                        entryType.equals(nodeManagementExceptionSerializer.getXmlType())
                        || (nodeManagementExceptionSerializer instanceof ArraySerializerBase
                            && entryType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
                member = (Detail) nodeManagementExceptionSerializer.deserialize(
                    NODE_MANAGEMENT_EXCEPTION_QNAME, reader, context);
                isMember = true;
                knownEntry = true;
            }
            if (knownEntry) {
                reader.nextElementContent();
                // Only the first recognised entry is kept; later entries are skipped so the reader
                // reaches the detail's end tag before the check.
                skipRemainingDetailEntries(reader);
                XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
                // isMember is set together with knownEntry, so on this path the deserialized
                // member is what gets returned.
                return isMember ? member : state;
            } else {
                return deserializeDetail(reader, context);
            }
    }

    protected void serializeDetail(Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        // A null detail object is rejected before anything is written.
        if (obj == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // An object of any other type produces an empty detail element.
        if (obj instanceof NodeManagementException) {
            nodeManagementExceptionInnerSerializer.serialize(
                obj, NODE_MANAGEMENT_EXCEPTION_QNAME,null, writer, context);
        }
        writer.endElement();
        if (pushedEncodingStyle) {
            context.popEncodingStyle();
        }
    }
}
