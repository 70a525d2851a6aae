/*
 * Reads and writes an AddressRange as a literal element with exactly two string children, begin
 * then end, both required and non-null. initialize must run first to fetch the string serializer
 * from the registry. Deserializing walks the children in fixed order and raises a
 * DeserializationException naming the expected element at the first mismatch; serializing checks
 * each field before writing it.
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

public class AddressRange_LiteralSerializer extends LiteralObjectSerializerBase
	implements Initializable {
    private static final QName BEGIN_QNAME = new QName("", "begin");

    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    private static final QName END_QNAME = new QName("", "end");

    public AddressRange_LiteralSerializer(QName type, String encodingStyle) {
	this(type, encodingStyle, false);
    }

    public AddressRange_LiteralSerializer(QName type, String encodingStyle,
	    boolean encodeType) {
	super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
	    throws Exception {
	stringSerializer = (CombinedSerializer) registry.getSerializer("",
		String.class, STRING_TYPE_QNAME);
    }

    /**
     * The nested checks encode the required order: an empty element fails at the outer else with
     * expectedElementName, a first child other than begin fails with begin named as expected, and
     * begin followed by anything but end fails with end expected. For example, children begin A
     * and end B set both fields, and the closing tag must come next.
     */
    public Object doDeserialize(XMLReader reader,
	    SOAPDeserializationContext context) throws Exception {
	AddressRange obj = new AddressRange();
	QName elementName;
	Object tmp;
	reader.nextElementContent();
	elementName = reader.getName();
	if (reader.getState() == XMLReader.START) {
	    if (elementName.equals(BEGIN_QNAME)) {
		tmp = stringSerializer.deserialize(BEGIN_QNAME, reader,
			context);
		// A null result from the string serializer is rejected, since both fields are required.
		if (tmp == null) {
		    throw new DeserializationException(
			    "literal.unexpectedNull");
		}
		obj.setBegin((String) tmp);
		reader.nextElementContent();
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START) {
		    if (elementName.equals(END_QNAME)) {
			tmp = stringSerializer.deserialize(END_QNAME, reader,
				context);
			if (tmp == null) {
			    throw new DeserializationException(
				    "literal.unexpectedNull");
			}
			obj.setEnd((String) tmp);
			reader.nextElementContent();
		    } else {
			throw new DeserializationException(
				"literal.unexpectedElementName", new Object[] {
					END_QNAME, reader.getName() });
		    }
		} else {
		    throw new DeserializationException(
			    "literal.expectedElementName", reader.getName()
				    .toString());
		}
	    } else {
		throw new DeserializationException(
			"literal.unexpectedElementName", new Object[] {
				BEGIN_QNAME, reader.getName() });
	    }
	} else {
	    throw new DeserializationException("literal.expectedElementName",
		    reader.getName().toString());
	}
	// Any element after end makes this check fail, so extra children are not accepted.
	XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
	return obj;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	AddressRange instance = (AddressRange) obj;
    }

    /**
     * Begin is checked and written before end is checked, so a null end throws only after begin
     * has already reached the writer.
     */
    public void doSerialize(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	AddressRange instance = (AddressRange) obj;
	if (instance.getBegin() != null) {
	    stringSerializer.serialize(instance.getBegin(), BEGIN_QNAME, null,
		    writer, context);
	} else {
	    throw new SerializationException("literal.unexpectedNull");
	}
	if (instance.getEnd() != null) {
	    stringSerializer
		    .serialize(instance.getEnd(), END_QNAME, null, writer,
			    context);
	} else {
	    throw new SerializationException("literal.unexpectedNull");
	}
    }
}
