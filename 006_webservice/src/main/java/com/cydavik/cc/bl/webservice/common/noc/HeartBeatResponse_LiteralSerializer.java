/*
 * Converts a HeartBeatResponse to and from literal XML: required clusterId and HeartbeatUID string
 * elements in that order, then zero or more recentClusters elements, each holding one ClusterType.
 * initialize must run before use, since it supplies the string and ClusterType delegates that both
 * directions call. The two strings are enforced as in the request serializer, with a
 * DeserializationException or SerializationException on a missing, misnamed or null value. The
 * repeated member is optional and is read into an array.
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

import java.util.ArrayList;

import javax.xml.namespace.QName;

public class HeartBeatResponse_LiteralSerializer extends
        LiteralObjectSerializerBase implements Initializable {
    private static final QName ns1_clusterId_QNAME = new QName(
            "", "clusterId");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    /**
     * Capitalized local name, matching the element the request serializer uses for the same UID.
     */
    private static final QName ns1_HeartbeatUID_QNAME = new QName(
            "", "HeartbeatUID");
    /**
     * No wrapper element: each array entry is written and read as a sibling with this local name.
     */
    private static final QName ns1_recentClusters_QNAME = new QName(
            "", "recentClusters");
    private static final QName ns3_ClusterType_TYPE_QNAME = new QName(
            "http://www.cydavik.com/CommandCenter/Common/1.0.0", "ClusterType");
    private CombinedSerializer ns3_myClusterType_LiteralSerializer;

    public HeartBeatResponse_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public HeartBeatResponse_LiteralSerializer(QName type, String encodingStyle,
            boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Both lookups use an empty encoding style and pair a Java class with a schema type; the
     * ClusterType name carries the common namespace, while the member names do not.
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
     * Reading fails fast on the two required strings, then collects recentClusters. Example:
     * children clusterId, HeartbeatUID and two recentClusters yield both strings and an array of
     * length two. Dropping clusterId makes the first block find HeartbeatUID and throw
     * unexpectedElementName.
     */
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        
        HeartBeatResponse instance = new HeartBeatResponse();
        Object member = null;
        QName elementName;

        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_clusterId_QNAME)) {
                {
                    member = 
                        (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_clusterId_QNAME, reader, context);
                    
                    if (member == null) {
                        throw new DeserializationException("literal.unexpectedNull");
                    }
                    instance.setClusterId((java.lang.String)member);
                }
                reader.nextElementContent();
            }
            else {
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {ns1_clusterId_QNAME, reader.getName()});
            }
        }
        else {
            // Reached when the first child position holds an end tag, as with an empty response
            // element.
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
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
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {ns1_HeartbeatUID_QNAME, reader.getName()});
            }
        }
        else {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_recentClusters_QNAME)) {
            // Gathers consecutive recentClusters siblings until another name or the parent's end
            // tag; entries from the delegate are added without the null check applied to the
            // strings.
            ArrayList list0 = new ArrayList();
            for (;;) {
                elementName = reader.getName();
                if (reader.getState() != XMLReader.START ||
                    !elementName.equals(ns1_recentClusters_QNAME)) {
                    break;
                }
                member = 
                    ns3_myClusterType_LiteralSerializer.deserialize(ns1_recentClusters_QNAME, reader, context);
                
                list0.add(member);
                reader.nextElementContent();
            }
            instance.setRecentClusters((ClusterType[])list0.toArray(new ClusterType[list0.size()]));
        }
        else {
            // When no recentClusters element is present the member becomes an empty array, so
            // after deserialization this member is never null.
            instance.setRecentClusters(new ClusterType[0]);
        }
        // An element after the last recentClusters entry, or any other stray child, leaves the
        // reader off the end tag and fails here.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        HeartBeatResponse instance = (HeartBeatResponse)obj;
        
    }

    /**
     * Writes clusterId, then HeartbeatUID, then each cluster; a null HeartbeatUID throws after
     * clusterId has already been written.
     */
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        HeartBeatResponse instance = (HeartBeatResponse)obj;
        
        if (instance.getClusterId() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getClusterId(), 
            ns1_clusterId_QNAME, null, writer, context);
        if (instance.getHeartbeatUID() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getHeartbeatUID(), 
            ns1_HeartbeatUID_QNAME, null, writer, context);
        // A null array and an empty one both write nothing for this member, and both read back as
        // an empty array.
        if (instance.getRecentClusters() != null) {
            for (int i = 0; i < instance.getRecentClusters().length; ++i) {
                ns3_myClusterType_LiteralSerializer.serialize(instance.getRecentClusters()[i], 
                    ns1_recentClusters_QNAME, null, writer, context);
            }
        }
    }

}
