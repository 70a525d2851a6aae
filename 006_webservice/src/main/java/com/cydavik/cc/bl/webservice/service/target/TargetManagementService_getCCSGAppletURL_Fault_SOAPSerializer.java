/*
 * Reads and writes the detail of the getCCSGAppletURL fault, whose one known entry is a
 * TargetManagementException. initialize must run before use: it calls the base initialize and
 * fetches the exception's serializer and that serializer's innermost serializer. deserializeDetail
 * decodes the first detail entry only when it is a TargetManagementException element with a
 * fitting or absent type, and otherwise hands the detail to the base class. serializeDetail wraps
 * the exception in a detail element and pushes the encoding style around it when one is set.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {

	private static final javax.xml.namespace.QName targetManagementExceptionQName = 
		new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException"); 

	/**
	 * The element name and the type name are the same QName, but the element name matches the tag
	 * and the type name picks the serializer.
	 */
	private static final javax.xml.namespace.QName targetManagementExceptionTypeQName =
		new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException"); 
	
	private com.sun.xml.rpc.encoding.CombinedSerializer targetManagementExceptionSerializer;
	private com.sun.xml.rpc.encoding.CombinedSerializer targetManagementExceptionInnermostSerializer;
	
	public TargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
		super(encodeType, isNullable);
	}
	
	public void initialize(
    		com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
			
		super.initialize(registry);
			
		targetManagementExceptionSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
            "",
            com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException.class, targetManagementExceptionTypeQName);
		// Writing goes through this innermost serializer, while reading uses the outer one from
		// the registry.
		targetManagementExceptionInnermostSerializer = targetManagementExceptionSerializer.getInnermostSerializer();
	}
	
	protected java.lang.Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader,
		com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo fault) throws Exception {

		int depth = 0;
		boolean skip = true;
		java.lang.Object result = null;
		java.lang.Object temp = null;
		java.lang.Object temp2 = null;
		javax.xml.soap.Detail detail = null;
		
		// Moves from the detail start tag to its first entry; landing on an end tag means the
		// detail is empty.
		reader.nextElementContent();
		if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {

			// Empty detail is left to the base class's two-argument deserializeDetail.
			return deserializeDetail(reader,context);
		}
		else {
			com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, 
				com.sun.xml.rpc.streaming.XMLReader.START);
			
			javax.xml.namespace.QName elem = reader.getName();
			// May be null when the element carries no type, which the test below accepts.
			javax.xml.namespace.QName elemType = getType(reader);

			// Accepts the entry when the name matches and the type is absent, equals the
			// serializer's XML type, or is a SOAP-encoded array while the serializer is
			// array-based; other types fall through with skip still true.
			if (elem.equals(targetManagementExceptionQName) && 
			 ((elemType == null) || elemType.equals(targetManagementExceptionSerializer.getXmlType()) || (targetManagementExceptionSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase && (elemType.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))))) {
				
				
				result = targetManagementExceptionSerializer.deserialize(targetManagementExceptionQName, reader,context);
				skip = false;
			}		
		}	

		if (skip) {

			// An unrecognised first entry goes to the base class with the reader still on that
			// entry.
			return deserializeDetail(reader,context);
		}

		// After the exception is read, any further detail entries are skipped, so only the first
		// one is kept, and the reader must then sit on the detail's end tag.
		reader.nextElementContent();
		skipRemainingDetailEntries(reader);
		com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, 
			com.sun.xml.rpc.streaming.XMLReader.END);
		
		return (skip ? state : result);
	}

	protected void serializeDetail(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
		com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {

		if (obj == null) {
			// A null detail is rejected before any element is written, so no half-open detail tag
			// is left in the output.
			throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
		}
		
		writer.startElement(DETAIL_QNAME);
		
		// The style is pushed after the detail start tag and popped after its end tag, so it
		// covers only the entries inside.
		boolean encoding = encodingStyle != null;

		if (encoding) {
			context.pushEncodingStyle(encodingStyle, writer);
		}
		
		// Any object that is not a TargetManagementException produces an empty detail element.
		if (obj instanceof com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException) {
			targetManagementExceptionInnermostSerializer.serialize(obj, targetManagementExceptionQName, null, writer, context);
		}

		
		
		writer.endElement();
		
		if (encoding) {
			context.popEncodingStyle();
		}
	}


}
