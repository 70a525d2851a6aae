/*
 * Converts GetManagedIPAddressesInRangeResponseReturnElement to and from a literal XML element
 * that must contain exactly one range child holding a TargetDeviceListResults. initialize has to
 * be called before any reading or writing, since it stores the nested serializer that both
 * directions hand the child to. doDeserialize moves into the wrapper, matches the range child by
 * qualified name, stores the nested result and then requires the end tag. doSerialize rejects a
 * null range and otherwise writes a single range element through the nested serializer.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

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

import javax.xml.namespace.QName;

public class GetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer
        extends LiteralObjectSerializerBase
        implements Initializable {
    /**
     * The child element keeps the Definitions namespace, while the nested type is looked up under
     * its own TargetDeviceListResults namespace below.
     */
    private static final QName rangeQName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions",
            "range");
    private static final QName targetDeviceListResultsTypeQName = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/TargetDeviceListResults",
            "TargetDeviceListResults");
    private CombinedSerializer targetDeviceListResultsSerializer;

    public GetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    /**
     * The shorter constructor delegates here with encodeType set to false.
     */
    public GetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Fills the only mutable field; until this runs, targetDeviceListResultsSerializer is null.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        targetDeviceListResultsSerializer = (CombinedSerializer) registry.getSerializer("",
                TargetDeviceListResults.class,
                targetDeviceListResultsTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeResponseReturnElement instance = new GetManagedIPAddressesInRangeResponseReturnElement();
        Object member=null;
        QName elementQName;
        // Positions the reader on the first child inside the wrapper.
        reader.nextElementContent();
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementQName.equals(rangeQName)){
            // The nested serializer consumes the whole range subtree, and the next call moves the
            // reader past it to whatever follows.
            member = targetDeviceListResultsSerializer.deserialize(rangeQName, reader, context);
            if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");
            instance.setRange((TargetDeviceListResults) member);
            reader.nextElementContent();
        }
        else {
            // Separates a missing child, with the reader not on a start tag, from a wrongly named
            // one, which reports both rangeQName and the name found.
            if (reader.getState() != XMLReader.START)
                    throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
            throw new DeserializationException("literal.unexpectedElementName",
                    new Object[] {rangeQName, reader.getName()});
        }

        // Any content after the range child, such as a repeated range element, leaves the reader
        // off the end tag and fails here.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeResponseReturnElement instance = (GetManagedIPAddressesInRangeResponseReturnElement) obj;
    }

    public void doSerialize(Object obj,
            XMLWriter writer,
            SOAPSerializationContext context)
            throws Exception {
        GetManagedIPAddressesInRangeResponseReturnElement instance = (GetManagedIPAddressesInRangeResponseReturnElement) obj;
        // A null range stops serialization before the child element is started.
        if (instance.getRange() == null)
                throw new SerializationException("literal.unexpectedNull");
        targetDeviceListResultsSerializer.serialize(instance.getRange(), rangeQName, null, writer, context);
    }
}
