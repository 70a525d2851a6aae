/*
 * Converts an AccessMethod object to and from literal XML: five string child elements followed by
 * one boolean element, all with unqualified names. initialize looks up the string and boolean
 * serializers from the type mapping registry, and it must run before either direction is used
 * because both directions hand every child to those serializers. doDeserialize walks the children
 * in a fixed order and fills a new AccessMethod through its setters. doSerialize writes the
 * getters' values in that same order, so its output is accepted by doDeserialize.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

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

public class AccessMethod_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable
{
    /**
     * Set only by initialize and null before it runs; doDeserialize and doSerialize use it for
     * applicationID, interfaceID, interfaceName, methodName and methodType.
     */
    private CombinedSerializer stringSerializer;
    private static final QName APPLICATION_ID_QNAME = new QName("", "applicationID");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private static final QName INTERFACE_ID_QNAME = new QName("", "interfaceID");
    private static final QName INTERFACE_NAME_QNAME = new QName("", "interfaceName");
    private static final QName METHOD_NAME_QNAME = new QName("", "methodName");
    private static final QName METHOD_TYPE_QNAME = new QName("", "methodType");
    private static final QName USER_AUTHORIZED_FOR_METHOD_QNAME = new QName("", "userAuthorizedForMethod");
    private static final QName BOOLEAN_TYPE_QNAME = SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Handles only the userAuthorizedForMethod element and stays null until initialize runs.
     */
    private CombinedSerializer booleanSerializer;

    public AccessMethod_LiteralSerializer(QName name, String encodingStyle) {
        this(name, encodingStyle, false);
    }

    public AccessMethod_LiteralSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, true, encodingStyle, encodeType);
    }

    /**
     * Pairs each Java class with its XML Schema type name: String with xsd:string, and the
     * primitive boolean with xsd:boolean. The casts assume the registry returns CombinedSerializer
     * instances.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
        booleanSerializer = (CombinedSerializer)registry.getSerializer("", boolean.class, BOOLEAN_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
                                SOAPDeserializationContext context) throws Exception {
        AccessMethod instance = new AccessMethod();
        Object member=null;
        QName elementQName;



        // Moves from the enclosing element's start tag to its first child, or to its end tag when
        // there are no children.
        reader.nextElementContent();
        elementQName = reader.getName();
        // Each child is optional but must come in this order. A field is read only when the reader
        // is on that element's start tag, and a missing element leaves the field at whatever new
        // AccessMethod() set. Advancing after the read puts the reader on the next sibling for the
        // following check.
        if (reader.getState() == XMLReader.START && elementQName.equals(APPLICATION_ID_QNAME)) {
                        
            instance.setApplicationID((java.lang.String)
                stringSerializer.deserialize(APPLICATION_ID_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(INTERFACE_ID_QNAME)) {
                        
            instance.setInterfaceID((java.lang.String)
                stringSerializer.deserialize(INTERFACE_ID_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(INTERFACE_NAME_QNAME)) {
                        
            instance.setInterfaceName((java.lang.String)
                stringSerializer.deserialize(INTERFACE_NAME_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(METHOD_NAME_QNAME)) {
                        
            instance.setMethodName((java.lang.String)
                stringSerializer.deserialize(METHOD_NAME_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(METHOD_TYPE_QNAME)) {
                        
            instance.setMethodType((java.lang.String)
                stringSerializer.deserialize(METHOD_TYPE_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(USER_AUTHORIZED_FOR_METHOD_QNAME)) {
                        
            // A null result cannot go into the primitive boolean setter, so it is reported as a
            // DeserializationException instead of failing when unboxed.
            member = booleanSerializer.deserialize(USER_AUTHORIZED_FOR_METHOD_QNAME, reader, context);
            if (member == null)
                throw new DeserializationException("literal.unexpectedNull");
            
            instance.setUserAuthorizedForMethod(((Boolean)member).booleanValue());
            reader.nextElementContent();
        }

   
        // An unknown or out-of-order child, such as interfaceID placed after methodName, leaves
        // the reader off the parent's end tag, so this check fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * Writes no XML attributes, because all data goes out as child elements in doSerialize. The
     * cast only rejects objects that are not AccessMethod.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, 
        SOAPSerializationContext context) throws Exception {
        AccessMethod instance = (AccessMethod)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {

        AccessMethod instance = (AccessMethod)obj;

                // The six children are written in the exact order doDeserialize checks them;
                // reordering these calls would produce output that doDeserialize cannot read.
                stringSerializer.serialize((java.lang.String)instance.getApplicationID(), 
                    APPLICATION_ID_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getInterfaceID(), 
                    INTERFACE_ID_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getInterfaceName(), 
                    INTERFACE_NAME_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getMethodName(), 
                    METHOD_NAME_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getMethodType(), 
                    METHOD_TYPE_QNAME, null, writer, context);
        // The primitive is boxed into a Boolean because the serializer takes an Object.
        booleanSerializer.serialize(new Boolean(instance.isUserAuthorizedForMethod()),USER_AUTHORIZED_FOR_METHOD_QNAME, null, writer, context);

    }
}
