/*
 * Converts the sign-on response wrapper to and from literal XML whose one child, signOnReturn,
 * carries a SignOnCredentialResults. The wrapper does not read the results itself: initialize
 * fetches the serializer registered for that class and type, and decoding hands the child to it.
 * The resulting SignOnResponseElement is the type signOn in the stub returns. Null results are
 * rejected in both directions.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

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

public class SignOnResponseElement_LiteralSerializer extends LiteralObjectSerializerBase implements
        Initializable {
    /**
     * Element name of the child in the definitions namespace.
     */
    private static final QName signOnReturnQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnReturn");
    /**
     * A schema type name in its own namespace, used only as the registry key in initialize. It
     * must match the name under which a SignOnCredentialResults serializer was registered.
     */
    private static final QName signOnCredentialResultsTypeQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/SignonCredentialResults",
            "SignOnCredentialResults");

    private CombinedSerializer signOnCredentialResultsSerializer;

    public SignOnResponseElement_LiteralSerializer(final QName type, final String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public SignOnResponseElement_LiteralSerializer(final QName type, final String encodingStyle,
            final boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
	public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        // This must run before any use of this serializer, because the field stays null until
        // then.
        signOnCredentialResultsSerializer = (CombinedSerializer) registry.getSerializer("",
                com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults.class,
                signOnCredentialResultsTypeQName);
    }

    @Override
	public Object doDeserialize(final XMLReader reader, final SOAPDeserializationContext context)
            throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement value = new com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement();
        Object member = null;
        QName elementName;
        com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults signOnReturnValue = null;
        // Steps into the wrapper. The next item must be the signOnReturn start tag, otherwise the
        // expectedElementName branch reports the name found.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // member
            if (elementName.equals(signOnReturnQName)) {
                // value
                member = signOnCredentialResultsSerializer.deserialize(signOnReturnQName, reader,
                        context);
                // A response without results is treated as malformed, so every decoded
                // SignOnResponseElement has a non-null signOnReturn.
                if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");

                signOnReturnValue = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults) member;
                value.setSignOnReturn(signOnReturnValue);
            }
            else
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {
                        signOnReturnQName, reader.getName() });

            // Only the wrapper's end tag may follow, so a second signOnReturn fails the END check.
            reader.nextElementContent();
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
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement) obj;
    }

    @Override
	public void doSerialize(final Object obj, final XMLWriter writer,
            final SOAPSerializationContext context) throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement) obj;
        // The same rule applies when writing: a response holding no results is never written.
        if (instance.getSignOnReturn() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        signOnCredentialResultsSerializer.serialize(instance.getSignOnReturn(), signOnReturnQName,
                null, writer, context);
    }
}
