/*
 * Converts EntityManagementException to and from literal XML, but not symmetrically. On output,
 * doSerialize writes the exception's code and then its message as two unqualified string elements.
 * On input, doDeserialize does not rebuild an exception; it returns whatever
 * DetailFragmentDeserializer produces for the current element. initialize must run before
 * doSerialize, because the string serializer it uses is only fetched from the registry there.
 */
package com.cydavik.cc.bl.webservice.service.entity.exceptions;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class EntityManagementException_LiteralSerializer extends
        LiteralObjectSerializerBase implements Initializable {

    // fields
    private CombinedSerializer stringSerializer;
    
    // qnames
    private static final QName codeQName = new QName("", "code");
    private static final QName messageQName = new QName("", "message");
    
    // types qnames
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
    
    public EntityManagementException_LiteralSerializer(QName type,
            String encodingStyle) {
        // Delegates with encodeType set to false.
        this(type, encodingStyle, false);
    }

    public EntityManagementException_LiteralSerializer(QName type,
            String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // Looks up the string serializer in the literal mapping, keyed by the empty encoding style,
      // for String and xsd:string; until this runs, stringSerializer is null.
      stringSerializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class,
                                                                 stringTypeQName); 
    }

    public Object doDeserialize(XMLReader reader,
            SOAPDeserializationContext context) throws Exception {
        // Uses the reader's current element name rather than this.type, so the fragment is named
        // after the element actually received.
        Object fragment = new DetailFragmentDeserializer(
                this.type, this.encodingStyle).deserialize(reader.getName(), reader,
                context);
        return fragment;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        // Writes no attributes; the cast only fails with ClassCastException when obj is not an
        // EntityManagementException.
        EntityManagementException instance = (EntityManagementException) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        EntityManagementException instance = (EntityManagementException) obj;
        // Write order is fixed: code first, then message, each passed with a null declared type.
        stringSerializer.serialize(instance.getCode(), codeQName, null, writer, context);
        stringSerializer.serialize(instance.getMessage(), messageQName, null, writer, context);
    }

}
