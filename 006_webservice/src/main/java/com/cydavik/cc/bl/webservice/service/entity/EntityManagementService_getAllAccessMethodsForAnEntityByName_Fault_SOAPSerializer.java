/*
 * Reads and writes the detail part of the SOAP fault for the getAllAccessMethodsForAnEntityByName
 * operation, whose only recognised detail entry is an EntityManagementException. initialize must
 * be called first to obtain, from the registry, the literal serializer for that exception and its
 * innermost serializer. On reading, a matching entry is deserialized and any other detail goes to
 * the inherited two-argument deserializeDetail. On writing, a non-null exception is placed inside
 * the standard detail element through the innermost serializer.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
    
    /**
     * Element name that identifies the exception entry when a detail is read and that names it
     * when one is written.
     */
    private static final javax.xml.namespace.QName ns1_EntityManagementException_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
    /**
     * Type name used only to look up the serializer in initialize.
     */
    private static final javax.xml.namespace.QName ns1_EntityManagementException_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
    /**
     * Outer serializer used for reading and for the xml type comparison; it is null until
     * initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEntityManagementException_LiteralSerializer;
    /**
     * Innermost form of the serializer above, used only by serializeDetail.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEntityManagementException_LiteralSerializer_Serializer;
    
    /**
     * Member index 0, the value the fault builder's initialize uses to attach the detail.
     */
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;
    
    /**
     * Both flags are passed unchanged to the SOAPFaultInfoSerializer base.
     */
    public EntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer(
        boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    /**
     * Needs to be called before using the serializer.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        // The base class is initialised before the exception serializer is fetched.
        super.initialize(registry);
        // The empty encoding style requests the literal serializer for the exception class and its
        // type name.
        this.ns1_myEntityManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("",
            com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException.class, ns1_EntityManagementException_TYPE_QNAME);
        this.ns1_myEntityManagementException_LiteralSerializer_Serializer = ns1_myEntityManagementException_LiteralSerializer.getInnermostSerializer();
    }

    /**
     * Deserializes the detail element of a fault message.
     * 
     * @param state
     *            the state object to be returned.
     * @return either the passed state object to be returned, or the deserialized
     *         detail.
     */
    protected Object deserializeDetail(
        com.sun.xml.rpc.encoding.SOAPDeserializationState state,
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
        com.sun.xml.rpc.soap.message.SOAPFaultInfo header)
        throws java.lang.Exception {
        boolean is_returning_state = true;
        javax.xml.soap.Detail detail = null;
        javax.xml.namespace.QName elementName = null;
        javax.xml.namespace.QName actualType = null;
        
        // Moves to the first entry inside the detail, or to its end tag when the detail is empty.
        reader.nextElementContent();
        // With no entries there is nothing to read as the exception, so the inherited reader takes
        // over.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            return this.deserializeDetail(reader, context);
        }
        // verifyReaderState throws unless the reader is on a start tag.
        com.sun.xml.rpc.streaming.XMLReaderUtil
            .verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);
        elementName = reader.getName();
        // The xsi type of the entry, or null when the element has none.
        actualType = this.getType(reader);
        // Accepts the entry only when its name matches and its type is missing, equals the
        // serializer's xml type, or is the SOAP-encoding array type with an array-based
        // serializer; for example, a matching name with a foreign xsi type is not read here.
        if (elementName.equals(ns1_EntityManagementException_QNAME)
            && (actualType == null
                || actualType
                    .equals(ns1_myEntityManagementException_LiteralSerializer
                        .getXmlType())
                || this.ns1_myEntityManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase
                    && actualType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))) {
            detail = (javax.xml.soap.Detail) ns1_myEntityManagementException_LiteralSerializer.deserialize(
                ns1_EntityManagementException_QNAME, reader, context);
            // Moves past the exception element; skipRemainingDetailEntries then passes over any
            // further entries so the reader reaches the detail end tag that the check below
            // demands.
            reader.nextElementContent();
            this.skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil
                .verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
                    
            // is_returning_state is fixed at true above, so the deserialized detail is returned,
            // not state.
            return is_returning_state ? detail : state;
        }
        else {
            // Any other first entry is handed to the inherited reader.
            return this.deserializeDetail(reader, context);
        }
    }

    /**
     * Serializes the detail element of the fault.
     * 
     * @param obj
     *            the detail element to be serialized; should never be null.
     */
    protected void serializeDetail(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws java.lang.Exception {
        // A null detail raises a SerializationException with the "soap.unexpectedNull" key, and
        // nothing is written.
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }
        // DETAIL_QNAME is inherited; this element is opened and closed even when nothing is
        // written inside it.
        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        // When the inherited encodingStyle is set, it is pushed onto the context before the
        // content is written.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // Only an EntityManagementException is serialized; any other non-null object yields an
        // empty detail element.
        if (obj instanceof com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException) {
            this.ns1_myEntityManagementException_LiteralSerializer_Serializer
                .serialize(
                    obj,
                    ns1_EntityManagementException_QNAME,
                    null,
                    writer,
                    context);
        }
        // Closes the detail element opened above.
        writer.endElement();
        if (pushedEncodingStyle) {
            context.popEncodingStyle();
        }
    }
}
