/*
 * Reads and writes the detail element of the signOn fault for the JAX-RPC client runtime.
 * initialize must run before either direction, because it fetches from the type mapping registry
 * the literal serializer for SignOnFailedException that both deserializeDetail and serializeDetail
 * use. On input, a first detail entry named signOnFailedException with an acceptable type becomes
 * the fault detail object, and anything else goes to the base class's generic detail handling. On
 * output, the instance is wrapped in a detail element and written as a signOnFailedException
 * subelement.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.sun.xml.rpc.streaming.XMLReaderUtil;

public class SingleSignOn_PortType_signOn_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer{

    // Member serializers 
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_mySignOnFailedException_LiteralSerializer;
    /**
     * The innermost serializer beneath the registered one; serializeDetail writes through this
     * one, while deserializeDetail reads through the outer one.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_mySignOnFailedException_LiteralSerializer_Serializer;
    
    // Member Subelements Qnames
 
    private static final javax.xml.namespace.QName ns1_signOnFailedException_QNAME = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnFailedException" );
    private static final javax.xml.namespace.QName ns1_signOnFailedException_TYPE_QNAME = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnFailedException" );
        
    // Member indices...
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_CLIENT_CLIENTBINDINGS_SSO_CLIENT_SIGNONFAILEDEXCEPTION_INDEX = 0;
        
    // Constructor 
    public SingleSignOn_PortType_signOn_Fault_SOAPSerializer( boolean isNullable, boolean encodeType ){
        super( isNullable, encodeType);
    }
    
    /**
     * Requires the registry to hold a literal mapping for SignOnFailedException under the
     * signOnFailedException type name, which SingleSignOn_Service_SerializerRegistry registers.
     */
    public void initialize( com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry )throws Exception{
        super.initialize( registry );
        
        ns1_mySignOnFailedException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("",com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException.class, ns1_signOnFailedException_TYPE_QNAME);
        ns1_mySignOnFailedException_LiteralSerializer_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) ns1_mySignOnFailedException_LiteralSerializer.getInnermostSerializer();
    }

    protected java.lang.Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo info)throws Exception{
        
        boolean isDeservedType = true;
        java.lang.Object instance_0 = null;
               
        // Moves from the detail start tag to its first child entry, or to the detail end tag when
        // there are no entries.
        reader.nextElementContent();
        
        // an empty detail element ends here
        if( reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END ){
            // The reader is handed to the base-class overload while still positioned on the end
            // tag.
            return deserializeDetail(reader, context);
        }
        
        XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);

        javax.xml.namespace.QName name =  reader.getName();
        // A null type, meaning the entry carries no explicit type, is accepted below just like an
        // exact match.
        javax.xml.namespace.QName type = getType(reader);
    
        if(name.equals(ns1_signOnFailedException_QNAME )){ 
            // Accepts the entry when it is untyped, typed as the serializer's XML type, or typed
            // as an encoded array when the serializer is an array serializer; any other type falls
            // through to the generic path.
            if ((type == null) || 
                type.equals(ns1_mySignOnFailedException_LiteralSerializer.getXmlType())||
                ((ns1_mySignOnFailedException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase) && type.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))) {
                instance_0 = ns1_mySignOnFailedException_LiteralSerializer.deserialize( ns1_signOnFailedException_QNAME, reader, context );
                reader.nextElementContent();
                // Only the first entry is decoded; later entries are skipped so that the reader
                // stops at the detail end tag, which the next line checks.
                skipRemainingDetailEntries( reader );
                XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
                // isDeservedType is always true here, so the decoded exception is what is
                // returned.
                return isDeservedType ? (java.lang.Object)instance_0 : (java.lang.Object)state;
            }
        }
        // Any other first entry name falls back to the base-class overload.
        return deserializeDetail(reader, context);
    }
    
   
    protected void serializeDetail(java.lang.Object instance, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context)throws Exception{
        boolean isDeservedType =false;
        // A null detail cannot be written and is reported as a serialization error.
        if (instance==null){
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }

        writer.startElement( DETAIL_QNAME);
        
        //write da subelements
        
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle,writer );
        }
    
        // Only a SignOnFailedException produces a subelement; any other object leaves the detail
        // element empty.
        if ( instance instanceof com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException) {
            ns1_mySignOnFailedException_LiteralSerializer_Serializer.serialize( instance,ns1_signOnFailedException_QNAME,null,writer,context);
        }
        
        writer.endElement();
        
        if( isDeservedType ) context.popEncodingStyle();
    }

}
