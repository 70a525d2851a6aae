/*
 * Converts a HeartBeatRequest to and from literal XML with exactly two required child elements,
 * HeartbeatUID then cluster, in that order. The registry supplies a string delegate and a
 * ClusterType delegate through initialize, which must run first because both directions call them.
 * Unlike the Entity reader, reading rejects a missing, misnamed or null member with a
 * DeserializationException. Writing refuses a null member with a SerializationException.
 */
package com.cydavik.cc.bl.webservice.common.noc;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class HeartBeatRequest_LiteralSerializer extends
        LiteralObjectSerializerBase implements Initializable {
    /**
     * The local name is HeartbeatUID with a capital H, unlike the bean property, and incoming
     * elements must match this spelling exactly.
     */
    private static final QName ns1_HeartbeatUID_QNAME = new QName(
            "", "HeartbeatUID");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_cluster_QNAME = new QName(
            "", "cluster");
    private static final QName ns3_ClusterType_TYPE_QNAME = new QName(
            "http://www.cydavik.com/CommandCenter/Common/1.0.0", "ClusterType");
    private CombinedSerializer ns3_myClusterType_LiteralSerializer;

    public HeartBeatRequest_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public HeartBeatRequest_LiteralSerializer(QName type, String encodingStyle,
            boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Fills both delegate fields; until this runs they are null and either direction would fail
     * with a NullPointerException.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = 
            (CombinedSerializer) registry.getSerializer("", 
                java.lang.String.class, ns2_string_TYPE_QNAME);
        ns3_myClusterType_LiteralSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
                ClusterType.class, ns3_ClusterType_TYPE_QNAME);
    }

    /**
     * Reads strictly in sequence with no skipping. Each member needs a start tag. An end tag in
     * its place, as when the parent holds only a HeartbeatUID, gives expectedElementName. A start
     * tag with another name gives unexpectedElementName, carrying the expected and actual names. A
     * null result from the delegate gives unexpectedNull.
     */
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        
        HeartBeatRequest instance = new HeartBeatRequest();
        Object member = null;
        QName elementName;

        // Moves from the request's start tag to its first child.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_HeartbeatUID_QNAME)) {
                {
                    member = 
                        (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_HeartbeatUID_QNAME, reader, context);
                    
                    if (member == null) {
                        throw new DeserializationException("literal.unexpectedNull");
                    }
                    instance.setHeartbeatUID((java.lang.String)member);
                }
                reader.nextElementContent();
            }
            else {
                // Example: a first child named cluster fails here, reporting HeartbeatUID as
                // expected and cluster as found.
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {ns1_HeartbeatUID_QNAME, reader.getName()});
            }
        }
        else {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_cluster_QNAME)) {
                {
                    member = 
                        (ClusterType)ns3_myClusterType_LiteralSerializer.deserialize(ns1_cluster_QNAME, reader, context);
                    
                    if (member == null) {
                        throw new DeserializationException("literal.unexpectedNull");
                    }
                    instance.setCluster((ClusterType)member);
                }
                reader.nextElementContent();
            }
            else {
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {ns1_cluster_QNAME, reader.getName()});
            }
        }
        else {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
        // A third child after cluster leaves the reader on a start tag, so this end-state check
        // fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        HeartBeatRequest instance = (HeartBeatRequest)obj;
        
    }

    /**
     * Checks each member just before writing it, so with a null cluster the HeartbeatUID element
     * has already gone to the writer when the exception is thrown.
     */
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        HeartBeatRequest instance = (HeartBeatRequest)obj;
        
        if (instance.getHeartbeatUID() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getHeartbeatUID(), 
            ns1_HeartbeatUID_QNAME, null, writer, context);
        if (instance.getCluster() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        ns3_myClusterType_LiteralSerializer.serialize(instance.getCluster(), 
            ns1_cluster_QNAME, null, writer, context);
    }

}
