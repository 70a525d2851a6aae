/*
 * Converts a SignOnRequestElement to and from a literal XML element that wraps exactly one
 * credentials child. The Credentials type lives in a separate common namespace, so initialize
 * fetches its serializer by class and type name, and that serializer handles everything inside the
 * child. Decoding expects wrapper, credentials and wrapper end in that order and rejects a missing
 * or null credentials value. Encoding refuses a request without credentials.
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

public class SignOnRequestElement_LiteralSerializer extends LiteralObjectSerializerBase implements
        Initializable {
    /**
     * Element name of the child in the definitions namespace, which differs from
     * credentialsTypeQName, the schema type used for the lookup.
     */
    private static final QName credentialsQName = new QName(
            "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "credentials");
    private static final QName credentialsTypeQName = new QName(
            "http://www.cydavik.com/CommandCenter/Common/1.0.0", "Credentials");

    /**
     * Only initialize assigns this, so both directions fail on a null reference until it runs.
     */
    private CombinedSerializer credentialsSerializer;

    public SignOnRequestElement_LiteralSerializer(final QName type, final String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public SignOnRequestElement_LiteralSerializer(final QName type, final String encodingStyle,
            final boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
	public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        credentialsSerializer = (CombinedSerializer) registry.getSerializer("",
                com.cydavik.cc.bl.webservice.common.noc.Credentials.class, credentialsTypeQName);
    }

    @Override
	public Object doDeserialize(final XMLReader reader, final SOAPDeserializationContext context)
            throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement value = new com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement();
        Object member = null;
        QName elementName;
        // Typed copy of member, needed because deserialize returns Object.
        com.cydavik.cc.bl.webservice.common.noc.Credentials credentialsValue = null;
        reader.nextElementContent();
        elementName = reader.getName();
        // Any other state after stepping inside, such as the wrapper closing at once, means the
        // credentials child is absent and leads to the expectedElementName error.
        if (reader.getState() == XMLReader.START) {
            // member
            if (elementName.equals(credentialsQName)) {
                // value
                member = credentialsSerializer.deserialize(credentialsQName, reader, context);
                // A null decoded value is rejected, matching the check in doSerialize, so every
                // request built here carries credentials.
                if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");

                credentialsValue = (com.cydavik.cc.bl.webservice.common.noc.Credentials) member;
                value.setCredentials(credentialsValue);
            }
            else
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {
                        credentialsQName, reader.getName() });

            // The wrapper must close right after credentials, so an extra child element fails the
            // END check.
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
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement) obj;
    }

    @Override
	public void doSerialize(final Object obj, final XMLWriter writer,
            final SOAPSerializationContext context) throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement) obj;
        // Thrown before the credentials serializer is called, so a request without credentials
        // never reaches the writer.
        if (instance.getCredentials() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        credentialsSerializer.serialize(instance.getCredentials(), credentialsQName, null, writer,
                context);
    }
}
