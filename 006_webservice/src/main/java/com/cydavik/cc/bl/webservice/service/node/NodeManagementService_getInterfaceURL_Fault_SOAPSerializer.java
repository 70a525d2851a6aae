/*
 * Reads and writes the detail of getInterfaceURL SOAP faults, whose one known detail entry is a
 * NodeManagementException. initialize must run first: it fetches the literal serializer for that
 * exception from the registry and keeps its innermost serializer for writing. On reading,
 * deserializeDetail decodes the first detail entry as the exception when its name and type match
 * and skips any later entries. Otherwise it hands the detail to the base class's generic reader.
 * On writing, serializeDetail wraps a NodeManagementException in a detail element, and any other
 * object gets an empty detail element.
 */
package com.cydavik.cc.bl.webservice.service.node;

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

public class NodeManagementService_getInterfaceURL_Fault_SOAPSerializer
   extends SOAPFaultInfoSerializer {
    /**
     * Element name and schema type are the same qualified name. The first is matched against each
     * entry's tag, and the second keys the registry lookup.
     */
    private static final javax.xml.namespace.QName ns1_NodeManagementException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    private static final javax.xml.namespace.QName ns1_NodeManagementException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer;
    private CombinedSerializer ns1_myNodeManagementException_LiteralSerializer_Serializer;
    
    public NodeManagementService_getInterfaceURL_Fault_SOAPSerializer(boolean simpleDerivation, 
    	boolean nullable) 
    {
        super(simpleDerivation, nullable);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        ns1_myNodeManagementException_LiteralSerializer = (CombinedSerializer)registry.getSerializer(
                   "", 
                   com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException.class,
                   ns1_NodeManagementException_TYPE_QNAME);
        // Writing uses this innermost serializer. Reading uses the outer one, whose XML type is
        // compared against each entry's type.
        ns1_myNodeManagementException_LiteralSerializer_Serializer = ns1_myNodeManagementException_LiteralSerializer.getInnermostSerializer();
    }
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;
    
    protected Object deserializeDetail(SOAPDeserializationState state, 
    	XMLReader reader, 
    	SOAPDeserializationContext context, 
    	SOAPFaultInfo faultInfo) throws Exception
    {
        Object member = null;
        Object returnObj = null;
        QName elementName;
        boolean found = false;
        
        // Moves from the detail start tag to its first entry. An END state means the detail
        // element has no entries.
        reader.nextElementContent();
        if (reader.getState() == XMLReader.END) {
            // No members
            return deserializeDetail(reader, context);
        }
        // Anything but a start tag at this point fails here.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        
        do {            
            elementName = reader.getName();
            QName type = getType(reader);
            // An entry matches when its name is NodeManagementException and either getType finds
            // no type or the type equals the serializer's XML type. The array clause counts only
            // if the registry returned an array serializer. Example: an entry named
            // NodeManagementException but carrying some other type fails this test and goes to the
            // generic reader.
            if (elementName.equals(ns1_NodeManagementException_QNAME) &&
                (type == null ||
                 type.equals(ns1_myNodeManagementException_LiteralSerializer.getXmlType()) ||
                 ((ns1_myNodeManagementException_LiteralSerializer instanceof ArraySerializerBase) &&
                 type.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
                member = (Detail)ns1_myNodeManagementException_LiteralSerializer.deserialize(
                        ns1_NodeManagementException_QNAME, reader, context);
                returnObj = member;
                found = true;
                reader.nextElementContent();
                // Only the first matching entry is decoded. The rest are skipped so the reader
                // ends at the detail end tag verified below.
                skipRemainingDetailEntries(reader);
                break;
            } else {
                // A non-matching first entry sends the whole detail, from the current reader
                // position, to the base class's generic reader.
                return deserializeDetail(reader, context);
            }
        } while (reader.getState() != XMLReader.END);
        
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        
        if (found) {
            return returnObj;
        } else {
            return state;
        }
    }
        
    protected void serializeDetail(Object SOAPFaultException, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // A null detail is rejected before anything is written, so no detail start tag is left
        // open.
        if(SOAPFaultException == null ) {
            throw new SerializationException("soap.unexpectedNull");
        }
        // start the <detail> 
        writer.startElement(DETAIL_QNAME);
        
        boolean encodingStyleSet = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        
        // Any other object type produces an empty detail element.
        if (SOAPFaultException instanceof com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException) {
            ns1_myNodeManagementException_LiteralSerializer_Serializer.serialize(SOAPFaultException, 
                ns1_NodeManagementException_QNAME, null, writer, context);
        }
        // close </detail>
        writer.endElement();
        if (encodingStyleSet) {
            context.popEncodingStyle();
        }
    }
}
