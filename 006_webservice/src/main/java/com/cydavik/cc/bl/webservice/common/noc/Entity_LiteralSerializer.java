/*
 * Maps an Entity bean to and from literal XML: eight unqualified string child elements in a fixed
 * order, then zero or more supportedServices elements, each handled by a Service serializer. The
 * type-mapping registry supplies the string and Service delegates through initialize. initialize
 * has to run before either direction is used, because both directions read those fields. Reading
 * walks the children once in declaration order and sets each member whose element appears at its
 * expected place. Writing emits the same elements in the same order, so doDeserialize accepts the
 * output of doSerialize.
 */
package com.cydavik.cc.bl.webservice.common.noc;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import java.util.ArrayList;

import javax.xml.namespace.QName;

public class Entity_LiteralSerializer extends
        LiteralObjectSerializerBase implements Initializable {
    /**
     * Member element names carry an empty namespace URI, so every child element is matched and
     * written unqualified; only the local part has to agree with the wire.
     */
    private static final QName ns1_deviceLabel_QNAME = new QName(
            "", "deviceLabel");
    /**
     * XML Schema string type, paired with java.lang.String to look up the one delegate shared by
     * all eight string members.
     */
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared delegate for all eight string members; null until initialize runs.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_dnsName_QNAME = new QName(
            "", "dnsName");
    private static final QName ns1_entityID_QNAME = new QName(
            "", "entityID");
    private static final QName ns1_ipAddress_QNAME = new QName(
            "", "ipAddress");
    private static final QName ns1_licenseType_QNAME = new QName(
            "", "licenseType");
    private static final QName ns1_netbiosName_QNAME = new QName(
            "", "netbiosName");
    private static final QName ns1_snmpSysLocation_QNAME = new QName(
            "", "snmpSysLocation");
    private static final QName ns1_snmpSysName_QNAME = new QName(
            "", "snmpSysName");
    private static final QName ns1_supportedServices_QNAME = new QName(
            "", "supportedServices");
    /**
     * Unlike the member element names, the Service type name is qualified by the common namespace;
     * the lookup in initialize needs both this name and Service.class.
     */
    private static final QName ns4_Service_TYPE_QNAME = new QName(
            "http://www.cydavik.com/CommandCenter/Common/1.0.0", "Service");
    private CombinedSerializer ns4_myService_LiteralSerializer;

    /**
     * Delegates with encodeType set to false.
     */
    public Entity_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public Entity_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Resolves both delegates from the registry, keyed by Java class and schema type with an empty
     * encoding style; if the registry returns some other serializer kind, the casts to
     * CombinedSerializer throw here rather than later.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = 
            (CombinedSerializer) registry.getSerializer("", 
                java.lang.String.class, ns2_string_TYPE_QNAME);
        ns4_myService_LiteralSerializer = (CombinedSerializer) registry.getSerializer("", Service.class, ns4_Service_TYPE_QNAME);
    }

    /**
     * Builds an Entity from the children of the current element. Every string member is optional:
     * a block reads a child only when the reader sits on a start tag with the expected name,
     * otherwise the member stays null and the next block tries the same element. For example,
     * children deviceLabel then ipAddress set those two members, skip dnsName and entityID, and
     * leave the rest null. Order matters: with ipAddress before deviceLabel, ipAddress is read,
     * deviceLabel is left unconsumed, and the end-state check fails.
     */
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        
        Entity instance = new Entity();
        Object member = null;
        QName elementName;

        // Steps from the enclosing start tag to its first child, or to its end tag when the
        // element is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_deviceLabel_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_deviceLabel_QNAME, reader, context);
                
                instance.setDeviceLabel((java.lang.String)member);
            }
            // Moves past the member's end tag to the next sibling, so the following block sees a
            // fresh element name.
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_dnsName_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_dnsName_QNAME, reader, context);
                
                instance.setDnsName((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_entityID_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_entityID_QNAME, reader, context);
                
                instance.setEntityID((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_ipAddress_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_ipAddress_QNAME, reader, context);
                
                instance.setIpAddress((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_licenseType_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_licenseType_QNAME, reader, context);
                
                instance.setLicenseType((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_netbiosName_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_netbiosName_QNAME, reader, context);
                
                instance.setNetbiosName((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_snmpSysLocation_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_snmpSysLocation_QNAME, reader, context);
                
                instance.setSnmpSysLocation((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_snmpSysName_QNAME)) {
            {
                member = 
                    (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_snmpSysName_QNAME, reader, context);
                
                instance.setSnmpSysName((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementName.equals(ns1_supportedServices_QNAME)) {
            // Consecutive supportedServices siblings form one array; the loop stops at the first
            // element with another name or at the parent's end tag.
            ArrayList list0 = new ArrayList();
            for (;;) {
                elementName = reader.getName();
                if (reader.getState() != XMLReader.START ||
                    !elementName.equals(ns1_supportedServices_QNAME)) {
                    break;
                }
                member = 
                    ns4_myService_LiteralSerializer.deserialize(ns1_supportedServices_QNAME, reader, context);
                
                list0.add(member);
                reader.nextElementContent();
            }
            // Three Service elements give an array of length three, in document order.
            instance.setSupportedServices((Service[])list0.toArray(new Service[list0.size()]));
        }
        else {
            // With no supportedServices element the member becomes an empty array, never null, so
            // a null array written by doSerialize comes back with length zero.
            instance.setSupportedServices(new Service[0]);
        }
        // Anything left after the known members, such as an out-of-order or unknown element,
        // leaves the reader off the end tag and makes this check fail.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        Entity instance = (Entity)obj;
        
    }

    /**
     * Writes the eight string members in the order doDeserialize reads them, each passed to the
     * string delegate under its element name with no explicit type name.
     */
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        Entity instance = (Entity)obj;
        
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getDeviceLabel(), 
            ns1_deviceLabel_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getDnsName(), 
            ns1_dnsName_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getEntityID(), 
            ns1_entityID_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getIpAddress(), 
            ns1_ipAddress_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getLicenseType(), 
            ns1_licenseType_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getNetbiosName(), 
            ns1_netbiosName_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getSnmpSysLocation(), 
            ns1_snmpSysLocation_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getSnmpSysName(), 
            ns1_snmpSysName_QNAME, null, writer, context);
        // A null array writes no supportedServices element at all, the same output as an empty
        // array; each entry becomes its own repeated element, with no wrapper.
        if (instance.getSupportedServices() != null) {
            for (int i = 0; i < instance.getSupportedServices().length; ++i) {
                ns4_myService_LiteralSerializer.serialize(instance.getSupportedServices()[i], 
                    ns1_supportedServices_QNAME, null, writer, context);
            }
        }
    }

}
