/*
 * Builds the JAX-RPC type mapping registry that the logging management web service uses. It starts
 * from the standard registry and then, in the mapping keyed by the empty encoding style, registers
 * one serializer for each request and response wrapper, report data class and exception, each
 * under a QName in the service's types namespace. registerSerializer wraps the same serializer
 * instance as both the serializer and the deserializer. Each call to getRegistry creates a new
 * registry and new serializer instances.
 */
package com.cydavik.cc.bl.webservice.service.logging;

/**
 * CC_SG_LoggingManagementService_SerializerRegistry builds the TypeMappingRegistry for
 * the CC_SG_LoggingManagementService Web service.
 */
public class CC_SG_LoggingManagementService_SerializerRegistry implements com.sun.xml.rpc.encoding.SerializerConstants {
    
    public javax.xml.rpc.encoding.TypeMappingRegistry getRegistry() {
        
        javax.xml.rpc.encoding.TypeMappingRegistry registry = com.sun.xml.rpc.client.BasicService.createStandardTypeMappingRegistry();
        
        {
            // standard type mappings
            javax.xml.rpc.encoding.TypeMapping mapping = registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
            // Both SOAP encoding mappings are only fetched; nothing is registered in them, so
            // every custom type below exists only in the literal mapping.
            mapping = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        }
        
        {
            // default type mappings
            javax.xml.rpc.encoding.TypeMapping mapping = registry.getTypeMapping("");
            // Reused for each registration, and passed both to the serializer constructor and to
            // registerSerializer, so each serializer and its mapping entry carry the same element
            // name.
            javax.xml.namespace.QName qName;
            com.sun.xml.rpc.encoding.CombinedSerializer serializer;
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_ResponseStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "runReportResponse");
            // Literal serializers are built with an empty encoding style and encodeType false.
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_ResponseStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_RequestStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "deleteReport");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_RequestStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_ResponseStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "getReportRecordsResponse");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_ResponseStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_RequestStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "runReport");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_runReport_RequestStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.objects.ReportData
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "ReportData");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.objects.ReportData_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.objects.ReportData.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
            // Unlike the struct serializers, this exception serializer passes true for encodeType.
            serializer = new com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException_LiteralSerializer(qName, "", true);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_ResponseStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "deleteReportResponse");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_ResponseStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "CCWebServiceException");
            // Uses an interface SOAP serializer class rather than a literal one, yet it goes into
            // the same literal mapping under the logging types namespace.
            serializer = new com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException_InterfaceSOAPSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_RequestStruct
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "getReportRecords");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_getReportRecords_RequestStruct.class, qName, serializer);
            
            // mapping for com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord
            qName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "ReportRecord");
            serializer = new com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord_LiteralSerializer(qName, "", false);
            registerSerializer(mapping, com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord.class, qName, serializer);
            
        }
        // Holds the standard mappings from createStandardTypeMappingRegistry plus the literal
        // mappings added above.
        return registry;
    }
    
    /**
     * The cast to Deserializer requires that every serializer passed in also implements
     * Deserializer; otherwise registration throws ClassCastException.
     */
    private static void registerSerializer(javax.xml.rpc.encoding.TypeMapping mapping,
        Class type, javax.xml.namespace.QName qName,
        javax.xml.rpc.encoding.Serializer ser) {
            // Both factories wrap the single instance passed in, so serializing and deserializing
            // for this class and QName use the same object.
            mapping.register(type, qName, new com.sun.xml.rpc.encoding.SingletonSerializerFactory(ser), new com.sun.xml.rpc.encoding.SingletonDeserializerFactory((javax.xml.rpc.encoding.Deserializer)ser));
        }
    }
