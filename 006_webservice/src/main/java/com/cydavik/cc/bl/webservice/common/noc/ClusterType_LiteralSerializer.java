/*
 * Reads and writes a ClusterType as a literal element with an id child, any number of repeated
 * secureGateWay children each handled by the registry's SG serializer, and a port child, in that
 * order. initialize must run first to fetch the string and SG serializers. Unlike the AddressRange
 * and Credentials serializers, it does not reject null id or port values.
 */
package com.cydavik.cc.bl.webservice.common.noc;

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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class ClusterType_LiteralSerializer extends LiteralObjectSerializerBase
	implements Initializable {
    private static final QName ID_QNAME = new QName("", "id");

    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    private static final QName SECURE_GATE_WAY_QNAME = new QName("",
	    "secureGateWay");

    private static final QName SG_TYPE_QNAME = new QName(
	    "http://www.cydavik.com/CommandCenter/Common/1.0.0", "SG");

    private CombinedSerializer sgSerializer;

    private static final QName PORT_QNAME = new QName("", "port");

    public ClusterType_LiteralSerializer(QName type, String encodingStyle) {
	this(type, encodingStyle, false);
    }

    public ClusterType_LiteralSerializer(QName type, String encodingStyle,
	    boolean encodeType) {
	super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
	    throws Exception {
	stringSerializer = (CombinedSerializer) registry.getSerializer("",
		String.class, STRING_TYPE_QNAME);
	sgSerializer = (CombinedSerializer) registry.getSerializer("",
		SG.class, SG_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
	    SOAPDeserializationContext context) throws Exception {
	ClusterType obj = new ClusterType();
	QName elementName;
	Object tmp;
	reader.nextElementContent();
	elementName = reader.getName();
	if (reader.getState() == XMLReader.START) {
	    if (elementName.equals(ID_QNAME)) {
		tmp = stringSerializer.deserialize(ID_QNAME, reader, context);
		obj.setId((String) tmp);
		reader.nextElementContent();
		elementName = reader.getName();
		// The secureGateWay run is optional: if the element after id is not secureGateWay, the
		// field becomes an empty array, so a deserialized ClusterType never has a null array.
		if (reader.getState() == XMLReader.START
			&& elementName.equals(SECURE_GATE_WAY_QNAME)) {
		    List list = new ArrayList();
		    QName itemQName = SECURE_GATE_WAY_QNAME;
		    // Collects consecutive secureGateWay elements and stops at the first element with
		    // another name or at a non-start state; for example id, two secureGateWay entries and
		    // port give an array of length 2, with the reader left on port.
		    while (true) {
			elementName = reader.getName();
			if (reader.getState() != XMLReader.START
				|| !elementName.equals(itemQName))
			    break;
			tmp = sgSerializer.deserialize(SECURE_GATE_WAY_QNAME,
				reader, context);
			list.add(tmp);
			reader.nextElementContent();
		    }
		    obj.setSecureGateWay((SG[]) list.toArray(new SG[list.size()]));
		} else {
		    obj.setSecureGateWay(new SG[0]);
		}
		// The name is read again because the reader has moved past the gateway entries; port is
		// required and must come next.
		elementName = reader.getName();
		if (reader.getState() == XMLReader.START) {
		    if (elementName.equals(PORT_QNAME)) {
			tmp = stringSerializer.deserialize(PORT_QNAME, reader,
				context);
			obj.setPort((String) tmp);
			reader.nextElementContent();
		    } else {
			throw new DeserializationException(
				"literal.unexpectedElementName", new Object[] {
					PORT_QNAME, reader.getName() });
		    }
		} else {
		    throw new DeserializationException(
			    "literal.expectedElementName", reader.getName()
				    .toString());
		}
	    } else {
		throw new DeserializationException(
			"literal.unexpectedElementName", new Object[] { ID_QNAME,
				reader.getName() });
	    }
	} else {
	    throw new DeserializationException("literal.expectedElementName",
		    reader.getName().toString());
	}
	// Any child after port makes the closing-tag check fail.
	XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
	return obj;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	ClusterType instance = (ClusterType) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	ClusterType instance = (ClusterType) obj;
	// Id and port go to the string serializer without a null check.
	stringSerializer.serialize(instance.getId(), ID_QNAME, null, writer,
		context);
	// A null array writes no gateway elements, which reads back as an empty array rather than
	// null.
	if (instance.getSecureGateWay() != null) {
	    for (int i = 0; i < instance.getSecureGateWay().length; i++) {
		sgSerializer.serialize(instance.getSecureGateWay()[i],
			SECURE_GATE_WAY_QNAME, null, writer, context);
	    }
	}
	stringSerializer.serialize(instance.getPort(), PORT_QNAME, null,
		writer, context);
    }
}
