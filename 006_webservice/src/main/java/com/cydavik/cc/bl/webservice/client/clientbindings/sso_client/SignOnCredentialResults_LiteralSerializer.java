/*
 * Converts a SignOnCredentialResults to and from a literal XML element whose only child is an
 * unqualified token string. initialize must run first, because both directions hand the token to
 * the string serializer it fetches. Decoding accepts exactly wrapper start, token, wrapper end and
 * rejects anything else. Encoding writes the token as the sole child and refuses a null one.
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
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class SignOnCredentialResults_LiteralSerializer extends LiteralObjectSerializerBase implements
        Initializable {
    /**
     * The empty namespace URI means the token child is matched and written without a namespace.
     */
    private static final QName tokenQName = new QName("", "token");
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    /**
     * This is null until initialize runs, so any serialize or deserialize call before then
     * dereferences null.
     */
    private CombinedSerializer stringSerializer;

    public SignOnCredentialResults_LiteralSerializer(final QName type, final String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public SignOnCredentialResults_LiteralSerializer(final QName type, final String encodingStyle, final boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
	public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        // Looked up by the Java class String plus the XML Schema string type, with an empty
        // encoding style for literal use.
        stringSerializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class,
                stringTypeQName);
    }

    @Override
	public Object doDeserialize(final XMLReader reader, final SOAPDeserializationContext context)
            throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults value = new com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults();
        Object member = null;
        QName elementName;
        // Steps from the wrapper into its content. The state check below requires a child start
        // tag next, so an empty wrapper ends in the expectedElementName branch.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // member
            if (elementName.equals(tokenQName)) {
                // value
                member = stringSerializer.deserialize(tokenQName, reader, context);
                // A missing token is treated as a format error rather than stored as null, so
                // every result decoded here carries a token.
                if (member == null)
                    throw new DeserializationException("literal.unexpectedNull");

                value.setToken((String) member);
            }
            else
                throw new DeserializationException("literal.unexpectedElementName", new Object[] {
                        tokenQName, reader.getName() });

            // After the token only the wrapper's end tag may follow, so a second child fails the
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
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults) obj;
    }

    @Override
	public void doSerialize(final Object obj, final XMLWriter writer,
            final SOAPSerializationContext context) throws Exception {
        final com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults instance = (com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnCredentialResults) obj;
        // This mirrors the check on decoding, so a result without a token is never written.
        if (instance.getToken() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        stringSerializer.serialize(instance.getToken(), tokenQName, null, writer, context);
    }
}
