/*
 * Reads and writes a Credentials object as a literal element with two required string children,
 * password followed by userid. initialize must run before use so the shared string serializer is
 * set. Both directions enforce that order and reject null values, with DeserializationException
 * when reading and SerializationException when writing.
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

public class Credentials_LiteralSerializer extends LiteralObjectSerializerBase
	implements Initializable {
    /**
     * Element names have no namespace, so they match only unqualified child names.
     */
    private static final QName PASSWORD_QNAME = new QName("", "password");

    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    private static final QName USERID_QNAME = new QName("", "userid");

    public Credentials_LiteralSerializer(QName type, String encodingStyle) {
	this(type, encodingStyle, false);
    }

    public Credentials_LiteralSerializer(QName type, String encodingStyle,
	    boolean encodeType) {
	super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
	    throws Exception {
	stringSerializer = (CombinedSerializer) registry.getSerializer("",
		String.class, STRING_TYPE_QNAME);
    }

    /**
     * The children must appear as password then userid: an empty element fails with
     * expectedElementName, a first child named userid fails with password expected, and a missing
     * or misnamed second child fails with userid expected.
     */
    public Object doDeserialize(XMLReader reader,
	    SOAPDeserializationContext context) throws Exception {
	Credentials obj = new Credentials();
	QName elementName;
	Object tmp;
	reader.nextElementContent();
	elementName = reader.getName();
	if (reader.getState() == XMLReader.START) {
	    if (elementName.equals(PASSWORD_QNAME)) {
		tmp = stringSerializer.deserialize(PASSWORD_QNAME, reader,
			context);
		// A null string from the serializer is rejected, since both fields are required.
		if (tmp == null) {
		    throw new DeserializationException(
			    "literal.unexpectedNull");
		}
		obj.setPassword((String) tmp);
		reader.nextElementContent();
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START) {
		    if (elementName.equals(USERID_QNAME)) {
			tmp = stringSerializer.deserialize(USERID_QNAME,
				reader, context);
			if (tmp == null) {
			    throw new DeserializationException(
				    "literal.unexpectedNull");
			}
			obj.setUserid((String) tmp);
			reader.nextElementContent();
		    } else {
			throw new DeserializationException(
				"literal.unexpectedElementName", new Object[] {
					USERID_QNAME, reader.getName() });
		    }
		} else {
		    throw new DeserializationException(
			    "literal.expectedElementName", reader.getName()
				    .toString());
		}
	    } else {
		throw new DeserializationException(
			"literal.unexpectedElementName", new Object[] {
				PASSWORD_QNAME, reader.getName() });
	    }
	} else {
	    throw new DeserializationException("literal.expectedElementName",
		    reader.getName().toString());
	}
	// The closing tag must follow userid directly, so extra children fail here.
	XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
	return obj;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	Credentials instance = (Credentials) obj;
    }

    /**
     * Password is checked and written before userid is checked, so a null userid throws after the
     * password element is already on the writer.
     */
    public void doSerialize(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	Credentials instance = (Credentials) obj;
	if (instance.getPassword() != null) {
	    stringSerializer.serialize(instance.getPassword(), PASSWORD_QNAME,
		    null, writer, context);
	} else {
	    throw new SerializationException("literal.unexpectedNull");
	}
	if (instance.getUserid() != null) {
	    stringSerializer.serialize(instance.getUserid(), USERID_QNAME,
		    null, writer, context);
	} else {
	    throw new SerializationException("literal.unexpectedNull");
	}
    }
}
