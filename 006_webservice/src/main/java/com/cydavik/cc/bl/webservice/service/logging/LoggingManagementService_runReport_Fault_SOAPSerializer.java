/*
 * Encodes and decodes the detail part of a runReport SOAP fault, whose single recognised entry is
 * a LoggingManagementException element. initialize runs the base setup, then fetches the
 * exception's literal serializer and keeps its innermost serializer for writing. Reading takes the
 * first detail child when its name and declared type match, skips any further entries, and
 * otherwise falls back to the base class's generic detail handling. Writing wraps the exception in
 * a detail element.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;

public class LoggingManagementService_runReport_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {
    private static final QName ns1_LoggingManagementException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    /**
     * The element name and the schema type are the same qualified name, but deserializeDetail
     * compares them separately.
     */
    private static final QName ns1_LoggingManagementException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    private CombinedSerializer ns1_myLoggingManagementException_LiteralSerializer;
    /**
     * Innermost serializer of the one above; only serializeDetail uses it, while reading uses the
     * outer one.
     */
    private CombinedSerializer ns1_myLoggingManagementException_LiteralSerializer_Serializer;
    
    /**
     * Both flags are passed to the base class unchanged.
     */
    public LoggingManagementService_runReport_Fault_SOAPSerializer(
            boolean ns1_LoggingManagementException_isNillable,
            boolean ns1_LoggingManagementException_isOptional
            ) {
        super(ns1_LoggingManagementException_isNillable,
         ns1_LoggingManagementException_isOptional);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        ns1_myLoggingManagementException_LiteralSerializer = 
            (CombinedSerializer)
            registry.getSerializer("", LoggingManagementException.class, ns1_LoggingManagementException_TYPE_QNAME);
        
        // Has to follow the lookup above, since it is derived from the serializer just fetched.
        ns1_myLoggingManagementException_LiteralSerializer_Serializer = (CombinedSerializer)ns1_myLoggingManagementException_LiteralSerializer.getInnermostSerializer();
    }
    
    protected java.lang.Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo instance) throws Exception {
        java.lang.Object obj = null;
        java.lang.Object obj0 = null;
        java.lang.Object obj1 = null;
        java.lang.Object detailEntry = null;
        boolean detailEntryFound = false;
        // Steps into the detail element. Reaching its end tag at once means an empty detail, which
        // is handed to the base's two-argument deserializeDetail.
        reader.nextElementContent();
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        }
        // Anything other than a start tag here, such as character content, makes verifyReaderState
        // throw.
        if (reader.getState() != XMLReader.START) {
        	XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        }
        QName thisElementName = reader.getName();
        // The type declared on the element, or null when none is given.
        QName thisElementType = getType(reader);
        // Matches when the name is LoggingManagementException and the declared type is absent,
        // equals the serializer's XML type, or is the SOAP-encoding array type for an array
        // serializer. For example, a LoggingManagementException element with some other declared
        // type takes the generic path below.
        if (thisElementName.equals(ns1_LoggingManagementException_QNAME) &&
            (thisElementType == null ||
             thisElementType.equals(ns1_myLoggingManagementException_LiteralSerializer.getXmlType()) ||
             ((ns1_myLoggingManagementException_LiteralSerializer instanceof ArraySerializerBase) &&
              thisElementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            detailEntry =
                (Detail)
                ns1_myLoggingManagementException_LiteralSerializer.deserialize(ns1_LoggingManagementException_QNAME, reader, context);
            detailEntryFound = true;
            reader.nextElementContent();
            // Only the first matching entry is kept; later siblings are skipped so the reader
            // reaches the detail end tag checked next.
            skipRemainingDetailEntries(reader);
            XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
            return detailEntryFound ? detailEntry : state ;
        }
        
        // An unrecognised first entry goes to the base's generic handling, with the reader already
        // positioned on that entry.
        return deserializeDetail(reader, context);
    }
    
    protected void serializeDetail(java.lang.Object data, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // A null detail is rejected before anything is written.
        if (data == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        boolean encodingStyleSet = false;
        // When an inherited encoding style is present, it is pushed onto the context for the
        // content written inside detail.
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // Data of any other type leaves the detail element empty.
        if(data instanceof LoggingManagementException) {
            ns1_myLoggingManagementException_LiteralSerializer_Serializer.serialize(data, ns1_LoggingManagementException_QNAME, null, writer, context);
        }
        writer.endElement();
        if (encodingStyleSet) {
            context.popEncodingStyle();
        }
    }
}
