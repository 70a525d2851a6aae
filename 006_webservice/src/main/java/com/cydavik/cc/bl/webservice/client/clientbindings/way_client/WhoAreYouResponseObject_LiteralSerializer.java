/*
 * Reads and writes the WhoAreYouResponseObject element as four string children in a fixed order:
 * serialNumber, displayName, ipAddress, version. All four go through one string serializer fetched
 * from the registry in initialize, so initialize must run first. Deserialization is a nested
 * chain: each level checks that the reader is on a start tag, matches the expected name, stores a
 * non-null value through the matching setter and advances, and the first mismatch throws naming
 * the expected element. Serialization checks each getter for null and then writes the fields in
 * the same order, so its output follows the order the reader demands.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;

import javax.xml.namespace.QName;

public class WhoAreYouResponseObject_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    private static final QName ns1_serialNumber_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "serialNumber");
    private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by all four fields. It stays null until initialize runs, so using an uninitialised
     * serializer fails with a NullPointerException on first use.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_displayName_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "displayName");
    private static final QName ns1_ipAddress_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "ipAddress");
    private static final QName ns1_version_QNAME = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "version");

    public WhoAreYouResponseObject_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public WhoAreYouResponseObject_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer 
          = (com.sun.xml.rpc.encoding.CombinedSerializer)
            registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        // Created before any child is read and filled one setter at a time. It is returned only
        // after all four children and the closing tag have been found.
        WhoAreYouResponseObject instance = new WhoAreYouResponseObject();
        // Reused for each of the four child values in turn, holding one value at a time.
        Object member0_value = null;
        QName elementName;
        // Moves to the first child. An empty element leaves the reader on END, and the START check
        // throws literal.expectedElementName.
        reader.nextElementContent();
        elementName = reader.getName();
        
        if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
            throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
        }
        
        // deserialize the parameters
        if (elementName.equals(ns1_serialNumber_QNAME)) {
            member0_value = 
              this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_serialNumber_QNAME, reader, context);
            // A child that decodes to null is rejected, so a successful read sets all four fields
            // to non-null strings.
            if (member0_value == null)
                throw new DeserializationException("literal.unexpectedNull");
            instance.setSerialNumber((java.lang.String) member0_value);
            reader.nextElementContent();
            elementName = reader.getName();
            
            // Catches an early end tag: an element that holds only serialNumber fails here with
            // literal.expectedElementName.
            if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
                throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            }
            // The order is strict. A document with serialNumber followed by ipAddress fails in the
            // else branch below, reporting displayName as expected and ipAddress as found, even
            // though ipAddress is a valid field.
            if (elementName.equals(ns1_displayName_QNAME)) {
                member0_value = 
                  this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_displayName_QNAME, reader, context);
                if (member0_value == null)
                    throw new DeserializationException("literal.unexpectedNull");
                instance.setDisplayName((java.lang.String) member0_value);
                reader.nextElementContent();
                elementName = reader.getName();
                
                // An element that stops after displayName fails here.
                if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
                    throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
                }
                if (elementName.equals(ns1_ipAddress_QNAME)) {
                    member0_value = 
                      this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_ipAddress_QNAME, reader, context);
                    if (member0_value == null)
                        throw new DeserializationException("literal.unexpectedNull");
                    instance.setIpAddress((java.lang.String) member0_value);
                    reader.nextElementContent();
                    elementName = reader.getName();
                    
                    // An element that stops after ipAddress fails here.
                    if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
                        throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
                    }
                    // This is the last field; after it, the reader must be on the enclosing end
                    // tag.
                    if (elementName.equals(ns1_version_QNAME)) {
                        member0_value = 
                          this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_version_QNAME, reader, context);
                        if (member0_value == null)
                            throw new DeserializationException("literal.unexpectedNull");
                        instance.setVersion((java.lang.String) member0_value);
                        // Past version, a fifth child element fails the END check instead of being
                        // ignored.
                        reader.nextElementContent();
                        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
                        return instance;
                    } else {
                        throw new DeserializationException("literal.unexpectedElementName",
                            new Object [] {ns1_version_QNAME, reader.getName()});
                    }
                } else {
                    throw new DeserializationException("literal.unexpectedElementName",
                        new Object [] {ns1_ipAddress_QNAME, reader.getName()});
                }
            } else {
                throw new DeserializationException("literal.unexpectedElementName",
                    new Object [] {ns1_displayName_QNAME, reader.getName()});
            }
        } else {
            // Reached when the first child is not serialNumber.
            throw new DeserializationException("literal.unexpectedElementName",
                new Object [] {ns1_serialNumber_QNAME, reader.getName()});
        }
    }

    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // The type has no attributes; the cast only checks the object's type.
        WhoAreYouResponseObject instance = (WhoAreYouResponseObject) obj;
    }

    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        WhoAreYouResponseObject instance = (WhoAreYouResponseObject) obj;

        // Each field is checked just before it is written. A null in a later field therefore
        // throws after the earlier children have already been written to the writer.
        if (instance.getSerialNumber() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getSerialNumber(), ns1_serialNumber_QNAME, null, writer, context);
        if (instance.getDisplayName() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getDisplayName(), ns1_displayName_QNAME, null, writer, context);
        if (instance.getIpAddress() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getIpAddress(), ns1_ipAddress_QNAME, null, writer, context);
        if (instance.getVersion() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getVersion(), ns1_version_QNAME, null, writer, context);
    }
}
