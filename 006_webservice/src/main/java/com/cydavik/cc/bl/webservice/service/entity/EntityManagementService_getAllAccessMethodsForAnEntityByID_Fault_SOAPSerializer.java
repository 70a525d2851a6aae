/*
 * Reads and writes the detail part of the SOAP fault for the getAllAccessMethodsForAnEntityByID
 * operation, where the only recognised detail entry is an EntityManagementException. initialize
 * must run first: it fetches the literal serializer for that exception from the registry and keeps
 * both that serializer and its innermost serializer. deserializeDetail reads with the outer
 * serializer and passes any empty or unrecognised detail to the inherited two-argument
 * deserializeDetail. serializeDetail writes through the innermost serializer inside the standard
 * detail element.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
    
    /**
     * Element name a detail entry must carry to be read as the exception; it has the same
     * namespace and local part as the type name below, but is compared against the reader's
     * element name, not its xsi type.
     */
    private static final javax.xml.namespace.QName ns1_EntityManagementException_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");

    /**
     * Type name used only as the registry lookup key in initialize.
     */
    private static final javax.xml.namespace.QName ns1_EntityManagementException_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
    
    /**
     * Serializer returned by the registry; it stays null until initialize runs, so calling either
     * method before then ends in a NullPointerException. It does the reading and supplies the xml
     * type for the type check.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEntityManagementException_LiteralSerializer;
    /**
     * Innermost serializer unwrapped from the one above; serializeDetail writes through it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEntityManagementException_LiteralSerializer_Serializer;
    
    /**
     * Member index 0 for the exception detail, the same value the fault builder's initialize
     * switches on.
     */
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ENTITY_EXCEPTIONS_ENTITYMANAGEMENTEXCEPTION_INDEX = 0;
    
    /**
     * Both flags go unchanged to the SOAPFaultInfoSerializer base.
     */
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer(
        boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }

    /**
     * Needs to be called before using the serializer.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Base initialisation runs first so the inherited fault handling is ready before the
        // detail serializer is looked up.
        super.initialize(registry);
        // The empty encoding style selects the literal serializer registered for the exception
        // class under its type name.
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
        throws Exception {
        boolean is_returning_state = true;
        javax.xml.soap.Detail detail = null;
        javax.xml.namespace.QName elementName = null;
        javax.xml.namespace.QName actualType = null;
        // Moves from the detail start tag to its first child element, or to the detail end tag if
        // it has no children.
        reader.nextElementContent();
        // An empty detail holds no exception to read, so the inherited reader handles it.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            return this.deserializeDetail(reader, context);
        }
        // Anything but a start tag here makes verifyReaderState throw.
        com.sun.xml.rpc.streaming.XMLReaderUtil
            .verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);
        elementName = reader.getName();
        // getType reads the element's xsi type, which is null if the element has none.
        actualType = this.getType(reader);
        // The entry counts as the exception when its name matches and its type is absent, equals
        // the serializer's xml type, or is the SOAP-encoding array type while the serializer is
        // array based; for example, a matching name with an unrelated xsi type goes to the
        // inherited reader instead.
        if (elementName.equals(ns1_EntityManagementException_QNAME)
            && (actualType == null
                || actualType
                    .equals(ns1_myEntityManagementException_LiteralSerializer
                        .getXmlType())
                || this.ns1_myEntityManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase
                    && actualType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))) {
            detail = (javax.xml.soap.Detail) ns1_myEntityManagementException_LiteralSerializer.deserialize(
                ns1_EntityManagementException_QNAME, reader, context);
            // Steps past the exception element; skipRemainingDetailEntries then passes over any
            // further entries so that only the detail end tag is left, which the check below
            // requires.
            reader.nextElementContent();
            this.skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil
                .verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
                      
            // is_returning_state is set true above and never changed, so the deserialized detail
            // is returned, not state.
            return is_returning_state ? detail : state;
        }
        else {
            // Entries with another name or type are left to the inherited reader.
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
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // A null detail is rejected with the "soap.unexpectedNull" key before anything is written.
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }
        // DETAIL_QNAME comes from the base class; this element is opened even if no entry is
        // written inside it.
        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        // The inherited encodingStyle, when it is set, is pushed onto the context for the nested
        // content.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // Only an EntityManagementException is written as a child; any other non-null object
        // leaves the detail element empty.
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
