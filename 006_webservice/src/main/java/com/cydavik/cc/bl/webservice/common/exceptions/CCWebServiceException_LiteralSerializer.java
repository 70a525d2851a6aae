/*
 * Reads and writes a CCWebServiceException as a literal element whose only content is an optional
 * code child holding a string. initialize must be called before either direction, since it
 * supplies the string serializer both use.
 */
package com.cydavik.cc.bl.webservice.common.exceptions;

import com.sun.xml.rpc.encoding.CombinedSerializer;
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

public class CCWebServiceException_LiteralSerializer extends
	LiteralObjectSerializerBase implements Initializable{

    private static final QName CODE_QNAME = new QName("", "code");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer stringSerializer;

    public CCWebServiceException_LiteralSerializer(QName type, String encodingStyle) {
	this(type, encodingStyle, false);
    }

    public CCWebServiceException_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
	super(type, true, encodingStyle,encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
	    throws Exception {
	stringSerializer = (CombinedSerializer) registry.getSerializer("",
		String.class, STRING_TYPE_QNAME);
    }

    /**
     * Moves to the first child; if it is a start element named code, its text becomes the code,
     * otherwise code stays null. For example, an element with a code child E1 yields code E1, and
     * an empty element yields a null code. The final check requires the reader to sit on the
     * closing tag, so any child other than a single leading code fails.
     */
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        QName elementName;
        Object tmp;
        String code = null;
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START
                && elementName.equals(CODE_QNAME)) {
            tmp = stringSerializer.deserialize(CODE_QNAME, reader,
                    context);
            code = (String) tmp;
            reader.nextElementContent();
        }
        CCWebServiceException el = new CCWebServiceException(code);
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return el;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	obj = (CCWebServiceException) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
	    SOAPSerializationContext context) throws Exception {
	obj = (CCWebServiceException) obj;
	// The code child is written on every call, without the null check used for required fields in
	// the other serializers.
	stringSerializer.serialize(((CCWebServiceException)obj).getCode(), CODE_QNAME,
		null, writer, context);
    }
}
