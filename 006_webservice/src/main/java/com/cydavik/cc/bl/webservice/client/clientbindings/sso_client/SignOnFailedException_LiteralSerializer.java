/*
 * Converts a SignOnFailedException to and from a literal XML element holding one
 * namespace-qualified signOnFault string. initialize must run first so the string serializer
 * exists. Decoding reads that child and then builds the exception from the text, because the
 * exception takes its message only through its constructor. Encoding writes getSignOnFault back as
 * the sole child.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class SignOnFailedException_LiteralSerializer extends LiteralObjectSerializerBase implements
        Initializable {
    /**
     * Qualified with the service definitions namespace, unlike the unqualified token of the
     * credential results.
     */
    private static final QName signOnFaultQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnFault");
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    public SignOnFailedException_LiteralSerializer(final QName type, final String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public SignOnFailedException_LiteralSerializer(final QName type, final String encodingStyle,
            final boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
	public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class,
                stringTypeQName);
    }

    @Override
	public Object doDeserialize(final XMLReader reader, final SOAPDeserializationContext context)
            throws Exception {
        // Stays null until the child has been read, because the exception can only be created once
        // its message is known.
        com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException value = null;
        Object member = null;
        QName elementName;
        java.lang.String signOnFaultValue = null;
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // member
            if (elementName.equals(signOnFaultQName)) {
                // value
                member = stringSerializer.deserialize(signOnFaultQName, reader, context);
                signOnFaultValue = (java.lang.String) member;
            }
            else
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {
                        signOnFaultQName, reader.getName() });

            // Moves to what must be the wrapper's end tag. The exception is built before the END
            // check, but a failed check throws, so that exception is never returned.
            reader.nextElementContent();
            value = new com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException(
                    signOnFaultValue);
            XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
            return value;
        }
        // unexpected
        else
            throw new DeserializationException("literal.expectedElementName", reader.getName()
                    .toString());
    }

    @Override
	public void doSerializeAttributes(final Object obj, final XMLWriter writer,
            final SOAPSerializationContext context) throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException) obj;
    }

    @Override
	public void doSerialize(final Object obj, final XMLWriter writer,
            final SOAPSerializationContext context) throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException) obj;
        // Without a null guard, a null signOnFault is handed to the string serializer as is, and
        // how it is written depends on that serializer.
        stringSerializer.serialize(instance.getSignOnFault(), signOnFaultQName, null, writer,
                context);
    }
}
