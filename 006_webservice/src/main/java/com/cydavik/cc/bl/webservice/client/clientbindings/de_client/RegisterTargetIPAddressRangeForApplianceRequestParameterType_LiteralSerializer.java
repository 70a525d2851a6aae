/*
 * Converts RegisterTargetIPAddressRangeForApplianceRequestParameterType to and from a literal
 * element with two required children in fixed order: machineIdentifier, then range. initialize
 * must be called first to fetch the xsd string serializer and the InetAddressSetDefinition
 * serializer into two fields that both directions share. doDeserialize reads the children strictly
 * in sequence, each one advancing the reader to the next, and then demands the wrapper's end tag.
 * doSerialize writes them in the same order, so changing the order in one method without the other
 * makes written output unreadable.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;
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

public class RegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer
        extends LiteralObjectSerializerBase
        implements Initializable {
    private static final QName machineIdentifierQName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "machineIdentifier");
    /**
     * The standard XML Schema string type name, used only to pick the string serializer.
     */
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer stringSerializer;
    private static final QName rangeQName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "range");
    private static final QName inetAddressSetDefinitionTypeQName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0",
            "inet-address-set-definition");
    private CombinedSerializer inetAddressSetDefinitionSerializer;

    public RegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public RegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Both lookups use an empty encoding style, and either cast fails with ClassCastException if
     * the registry returns something other than a CombinedSerializer.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer) registry.getSerializer("",
                String.class,
                stringTypeQName);
        inetAddressSetDefinitionSerializer = (CombinedSerializer) registry.getSerializer("",
                InetAddressSetDefinition.class,
                inetAddressSetDefinitionTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context)
            throws Exception {
        RegisterTargetIPAddressRangeForApplianceRequestParameterType instance = new RegisterTargetIPAddressRangeForApplianceRequestParameterType();
        Object member=null;
        QName elementQName;
        // Enters the wrapper so that the reader rests on the first child.
        reader.nextElementContent();
        elementQName = reader.getName();
        // Order is enforced: a document that puts range first fails here with
        // unexpectedElementName naming machineIdentifier, even though range itself is valid.
        if (reader.getState() == XMLReader.START &&
                elementQName.equals(machineIdentifierQName)){
            member = stringSerializer.deserialize(machineIdentifierQName, reader, context);
            if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");
            instance.setMachineIdentifier((java.lang.String) member);
            // Leaves the reader on the second child, which is why the range check needs no further
            // advance before reading the name.
            reader.nextElementContent();
        }
        else {
            if (reader.getState() != XMLReader.START)
                    throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            throw new DeserializationException("literal.unexpectedElementName",
                    new Object[] {machineIdentifierQName, reader.getName()});
        }
        // If the wrapper ends right after machineIdentifier, the reader is not on a start tag, and
        // the branch below reports expectedElementName.
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementQName.equals(rangeQName)){
            member = inetAddressSetDefinitionSerializer.deserialize(rangeQName, reader, context);
            if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");
            instance.setRange((InetAddressSetDefinition) member);
            // Advances past range; with well-formed input this lands on the wrapper's end tag.
            reader.nextElementContent();
        }
        else {
            if (reader.getState() != XMLReader.START)
                    throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            throw new DeserializationException("literal.unexpectedElementName",
                    new Object[] {rangeQName, reader.getName()});
        }

        // Exactly two children are allowed; a third of any name leaves the reader on a start tag,
        // and this check throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        RegisterTargetIPAddressRangeForApplianceRequestParameterType instance = (RegisterTargetIPAddressRangeForApplianceRequestParameterType) obj;
    }

    public void doSerialize(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        RegisterTargetIPAddressRangeForApplianceRequestParameterType instance = (RegisterTargetIPAddressRangeForApplianceRequestParameterType) obj;
        // Checked before anything is written, so a missing identifier produces no output.
        if (instance.getMachineIdentifier() == null)
                throw new SerializationException("literal.unexpectedNull");
        stringSerializer.serialize(instance.getMachineIdentifier(), machineIdentifierQName, null, writer, context);
        // This check runs after machineIdentifier has already been written, so a null range throws
        // with that first child already in the writer.
        if (instance.getRange() == null)
                throw new SerializationException("literal.unexpectedNull");
        inetAddressSetDefinitionSerializer.serialize(instance.getRange(), rangeQName, null, writer, context);
    }
}
