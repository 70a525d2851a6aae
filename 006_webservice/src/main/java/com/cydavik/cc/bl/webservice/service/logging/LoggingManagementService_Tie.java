/*
 * Receives SOAP requests for three logging operations (deleteReport, runReport and
 * getReportRecords) and dispatches each to a LoggingManagementService target. Control goes in a
 * fixed order: peekFirstBodyElement maps the first body element's name to an opcode stored on the
 * request, readFirstBodyElement uses that opcode to deserialize the body into a request struct,
 * and processingHook uses it again to call the matching invoke_ method. Each invoke_ method
 * unpacks the struct, calls the target and writes either a response struct or a fault into the
 * response body. The literal serializers shared by these steps are fetched once from the type
 * mapping registry during construction.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.server.StreamingHandlerState;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException;

import java.util.Calendar;

import javax.xml.rpc.soap.SOAPFaultException;

/**
 * The opcode constants 0 to 2 tie together the QName matching, the dispatch switches and the
 * reflective method cache.
 */
public class LoggingManagementService_Tie extends com.sun.xml.rpc.server.TieBase implements SerializerConstants {

    public LoggingManagementService_Tie()
    throws Exception {
        super(new CC_SG_LoggingManagementService_SerializerRegistry().getRegistry());
        // initialize reads the inherited registry, so the literal serializer fields stay null
        // until this call returns; every deserialize_ and invoke_ method depends on them.
        initialize(internalTypeMappingRegistry);
        return;
    }

    /**
     * Calls deleteReport on the target with the two strings from the request struct, and wraps the
     * boolean result in a response struct written under the deleteReportResponse element.
     */
    private void invoke_deleteReport(com.sun.xml.rpc.server.StreamingHandlerState state)
    throws Exception {
        LoggingManagementService_deleteReport_RequestStruct request = null;
        Object obj = state.getRequest().getBody().getValue();
        // The body value that deserialize_deleteReport stored may be the struct itself or a
        // SOAPDeserializationState holding it; getInstance unwraps the latter so both forms reach
        // the same cast.
        if (obj instanceof SOAPDeserializationState)
            request = (LoggingManagementService_deleteReport_RequestStruct) ((SOAPDeserializationState) obj).getInstance();
        else
            request = (LoggingManagementService_deleteReport_RequestStruct) obj;
        try {
            boolean ret = ((LoggingManagementService)getTarget()).deleteReport(request.getString_1(), request.getString_2());
            LoggingManagementService_deleteReport_ResponseStruct response = new LoggingManagementService_deleteReport_ResponseStruct();
            response.setResult(ret);
            SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_deleteReport_deleteReportResponse_QNAME);
            bodyBlock.setValue(response);
            bodyBlock.setSerializer(ns1_myLoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);
        }
        catch (LoggingManagementException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException",
                    null,
                    e);
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(myLoggingManagementService_deleteReport_Fault_SOAPSerializer);
            state.getResponse().setBody(fault);
            // Marks the response as a fault rather than a normal result.
            state.getResponse().setFailure(true);
        }
        catch (SOAPFaultException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    e.getFaultCode(),
                    e.getFaultString(),
                    e.getFaultActor(),
                    e.getDetail());
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(
                    new SOAPFaultInfoSerializer(false, e.getDetail() == null));
            state.getResponse().setBody(fault);
            state.getResponse().setFailure(true);
        }
        return;
    }

    /**
     * Calls runReport with eight request values in order: a string, two calendars, four strings
     * and an integer, then returns the ReportData result under the runReportResponse element.
     */
    private void invoke_runReport(com.sun.xml.rpc.server.StreamingHandlerState state)
    throws Exception {
        LoggingManagementService_runReport_RequestStruct request = null;
        Object obj = state.getRequest().getBody().getValue();
        if (obj instanceof SOAPDeserializationState)
            request = (LoggingManagementService_runReport_RequestStruct) ((SOAPDeserializationState) obj).getInstance();
        else
            request = (LoggingManagementService_runReport_RequestStruct) obj;
        try {
            ReportData ret = ((LoggingManagementService)getTarget()).runReport(request.getString_1(), request.getCalendar_2(), request.getCalendar_3(), request.getString_4(), request.getString_5(), request.getString_6(), request.getString_7(), request.getInteger_8());
            LoggingManagementService_runReport_ResponseStruct response = new LoggingManagementService_runReport_ResponseStruct();
            response.setResult(ret);
            SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_runReport_runReportResponse_QNAME);
            bodyBlock.setValue(response);
            bodyBlock.setSerializer(ns1_myLoggingManagementService_runReport_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);
        }
        catch (LoggingManagementException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException",
                    null,
                    e);
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(myLoggingManagementService_runReport_Fault_SOAPSerializer);
            state.getResponse().setBody(fault);
            state.getResponse().setFailure(true);
        }
        catch (SOAPFaultException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    e.getFaultCode(),
                    e.getFaultString(),
                    e.getFaultActor(),
                    e.getDetail());
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(
                    new SOAPFaultInfoSerializer(false, e.getDetail() == null));
            state.getResponse().setBody(fault);
            state.getResponse().setFailure(true);
        }
        return;
    }

    /**
     * Calls getReportRecords with two strings and two integers, and returns the ReportRecord array
     * under the getReportRecordsResponse element.
     */
    private void invoke_getReportRecords(com.sun.xml.rpc.server.StreamingHandlerState state)
    throws Exception {
        LoggingManagementService_getReportRecords_RequestStruct request = null;
        Object obj = state.getRequest().getBody().getValue();
        if (obj instanceof SOAPDeserializationState)
            request = (LoggingManagementService_getReportRecords_RequestStruct) ((SOAPDeserializationState) obj).getInstance();
        else
            request = (LoggingManagementService_getReportRecords_RequestStruct) obj;
        try {
            ReportRecord ret[] = ((LoggingManagementService)getTarget()).getReportRecords(request.getString_1(), request.getString_2(), request.getInteger_3(), request.getInteger_4());
            LoggingManagementService_getReportRecords_ResponseStruct response = new LoggingManagementService_getReportRecords_ResponseStruct();
            response.setResult(ret);
            SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_getReportRecords_getReportRecordsResponse_QNAME);
            bodyBlock.setValue(response);
            bodyBlock.setSerializer(ns1_myLoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);
        }
        catch (LoggingManagementException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException",
                    null,
                    e);
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(myLoggingManagementService_getReportRecords_Fault_SOAPSerializer);
            state.getResponse().setBody(fault);
            state.getResponse().setFailure(true);
        }
        catch (SOAPFaultException e) {
            SOAPFaultInfo sfi =
                    new SOAPFaultInfo(
                    e.getFaultCode(),
                    e.getFaultString(),
                    e.getFaultActor(),
                    e.getDetail());
            SOAPBlockInfo fault = new SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
            fault.setValue(sfi);
            fault.setSerializer(
                    new SOAPFaultInfoSerializer(false, e.getDetail() == null));
            state.getResponse().setBody(fault);
            state.getResponse().setFailure(true);
        }
        return;
    }

    /**
     * Only records the opcode on the request without consuming the element; readFirstBodyElement
     * and processingHook both switch on the value set here, so this must run first.
     */
    protected void peekFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        if (bodyReader.getName().equals(ns1_deleteReport_deleteReport_QNAME)) {
            servletContext.getRequest().setOperationCode(deleteReport_OPCODE);
            return;
        }
        if (bodyReader.getName().equals(ns1_runReport_runReport_QNAME)) {
            servletContext.getRequest().setOperationCode(runReport_OPCODE);
            return;
        }
        if (bodyReader.getName().equals(ns1_getReportRecords_getReportRecords_QNAME)) {
            servletContext.getRequest().setOperationCode(getReportRecords_OPCODE);
            return;
        }
        // A body element matching none of the three request names is rejected with the name in the
        // message.
        throw new SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
    }

    /**
     * Chooses the request deserializer from the opcode recorded by peekFirstBodyElement; an opcode
     * outside 0 to 2 is rejected.
     */
    protected void readFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        int opcode = ((StreamingHandlerState) servletContext).getRequest().getOperationCode();
        switch(opcode) {
            case deleteReport_OPCODE :
                deserialize_deleteReport(bodyReader, context, servletContext);
                break;
            case runReport_OPCODE :
                deserialize_runReport(bodyReader, context, servletContext);
                break;
            case getReportRecords_OPCODE :
                deserialize_getReportRecords(bodyReader, context, servletContext);
                break;
            default :
                throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(opcode));
        }
    }

    /**
     * Reads the deleteReport element with its literal request serializer and stores the result as
     * the request body, where invoke_deleteReport picks it up.
     */
    private void deserialize_deleteReport(com.sun.xml.rpc.streaming.XMLReader bodyReader, SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        Object member_tmp = ns1_myLoggingManagementService_deleteReport_RequestStruct_LiteralSerializer.deserialize(ns1_deleteReport_deleteReport_QNAME, bodyReader, context);
        SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_deleteReport_deleteReport_QNAME);
        bodyBlock.setValue(member_tmp);
        // The block is tagged with the same element QName that was matched during peeking.
        servletContext.getRequest().setBody(bodyBlock);
    }

    /**
     * Same pattern as deserialize_deleteReport, using the runReport request serializer.
     */
    private void deserialize_runReport(com.sun.xml.rpc.streaming.XMLReader bodyReader, SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        Object member_tmp = ns1_myLoggingManagementService_runReport_RequestStruct_LiteralSerializer.deserialize(ns1_runReport_runReport_QNAME, bodyReader, context);
        SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_runReport_runReport_QNAME);
        bodyBlock.setValue(member_tmp);
        servletContext.getRequest().setBody(bodyBlock);
    }

    /**
     * Same pattern as deserialize_deleteReport, using the getReportRecords request serializer.
     */
    private void deserialize_getReportRecords(com.sun.xml.rpc.streaming.XMLReader bodyReader, SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        Object member_tmp = ns1_myLoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer.deserialize(ns1_getReportRecords_getReportRecords_QNAME, bodyReader, context);
        SOAPBlockInfo bodyBlock = new SOAPBlockInfo(ns1_getReportRecords_getReportRecords_QNAME);
        bodyBlock.setValue(member_tmp);
        servletContext.getRequest().setBody(bodyBlock);
    }

    /**
     * Runs the target call for the opcode set during peeking; each branch returns right after its
     * invoke_ method has written the response body.
     */
    protected void processingHook(com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        int opcode = ((StreamingHandlerState) servletContext).getRequest().getOperationCode();
        switch(opcode) {
            case deleteReport_OPCODE :
                invoke_deleteReport(servletContext);
                return;
            case runReport_OPCODE :
                invoke_runReport(servletContext);
                return;
            case getReportRecords_OPCODE :
                invoke_getReportRecords(servletContext);
                return;
            default :
                // Reached only if the stored opcode is not 0, 1 or 2.
                throw new SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(((StreamingHandlerState) servletContext).getRequest().getOperationCode()));
        }
    }

    protected java.lang.String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    public java.lang.String getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    /**
     * Resolves an element name to an opcode without touching request state; for example the
     * runReport element name yields 1. A null name yields -1, and unmatched names go to the
     * superclass.
     */
    public int getOpcodeForFirstBodyElementName(javax.xml.namespace.QName name) {
        if (name == null)
            return -1;
        if (name.equals(ns1_deleteReport_deleteReport_QNAME))
            return deleteReport_OPCODE;
        if (name.equals(ns1_runReport_runReport_QNAME))
            return runReport_OPCODE;
        if (name.equals(ns1_getReportRecords_getReportRecords_QNAME))
            return getReportRecords_OPCODE;
        else
            return super.getOpcodeForFirstBodyElementName(name);
    }

    /**
     * Looks up the interface method reflectively for an opcode. Each parameter type array must
     * match the argument types used in the invoke_ methods, otherwise getMethod throws
     * NoSuchMethodException; an unknown opcode yields null.
     */
    private java.lang.reflect.Method internalGetMethodForOpcode(int opcode)
    throws java.lang.ClassNotFoundException, java.lang.NoSuchMethodException {
        java.lang.reflect.Method m = null;
        switch(opcode) {
            case deleteReport_OPCODE :
                {
                    Class args[] = {
                        String.class,
                        String.class
                    };
                    m = LoggingManagementService.class.getMethod(
                        "deleteReport",
                        args);
                }
                break;
            case runReport_OPCODE :
                {
                    Class args[] = {
                        String.class,
                        Calendar.class,
                        Calendar.class,
                        String.class,
                        String.class,
                        String.class,
                        String.class,
                        Integer.class
                    };
                    m = LoggingManagementService.class.getMethod(
                        "runReport",
                        args);
                }
                break;
            case getReportRecords_OPCODE :
                {
                    Class args[] = {
                        String.class,
                        String.class,
                        Integer.class,
                        Integer.class
                    };
                    m = LoggingManagementService.class.getMethod(
                        "getReportRecords",
                        args);
                }
                break;
            default :
                break;
        }
        return m;
    }

    /**
     * Lazily filled cache indexed by opcode; its length of 3 must grow along with the opcode
     * constants.
     */
    private java.lang.reflect.Method methodMap[] = new java.lang.reflect.Method[3];

    /**
     * Rejects opcodes outside 0 to 2 with null, then fills the cache on first use. For example,
     * the first call with 1 looks up runReport and stores it in slot 1, and later calls with 1
     * return the stored Method; calls with -1 or 3 return null.
     */
    public java.lang.reflect.Method getMethodForOpcode(int opcode)
    throws java.lang.ClassNotFoundException, java.lang.NoSuchMethodException {
        if (opcode <= -1)
            return null;
        if (opcode >= 3)
            return null;
        if (methodMap[opcode] == null)
            methodMap[opcode] = internalGetMethodForOpcode(opcode);
        return methodMap[opcode];
    }

    protected java.lang.String[] getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    public javax.xml.namespace.QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    /**
     * Returns the superclass decision unchanged; nothing else happens before handling.
     */
    protected boolean preHandlingHook(com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        boolean sendResponse = false;
        boolean owner = super.preHandlingHook(servletContext);
        return owner;
    }

    /**
     * Adds nothing beyond the superclass behaviour after the response is written.
     */
    protected void postResponseWritingHook(com.sun.xml.rpc.server.StreamingHandlerState servletContext)
    throws Exception {
        super.postResponseWritingHook(servletContext);
        return;
    }

    /**
     * Fetches the request and response literal serializers of all three operations by struct class
     * and type QName, then initializes the three fault serializers against the same registry. The
     * fault serializers come from field initializers, which run before the constructor body, so
     * they already exist here.
     */
    private void initialize(InternalTypeMappingRegistry registry)
    throws Exception {
        ns1_myLoggingManagementService_runReport_RequestStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_runReport_RequestStruct.class,
            ns1_runReport_TYPE_QNAME);
        ns1_myLoggingManagementService_runReport_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_runReport_ResponseStruct.class,
            ns1_runReportResponse_TYPE_QNAME);
        ns1_myLoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_deleteReport_ResponseStruct.class,
            ns1_deleteReportResponse_TYPE_QNAME);
        ns1_myLoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_getReportRecords_ResponseStruct.class,
            ns1_getReportRecordsResponse_TYPE_QNAME);
        ns1_myLoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_getReportRecords_RequestStruct.class,
            ns1_getReportRecords_TYPE_QNAME);
        ns1_myLoggingManagementService_deleteReport_RequestStruct_LiteralSerializer = (CombinedSerializer) registry.getSerializer(
            "",
            LoggingManagementService_deleteReport_RequestStruct.class,
            ns1_deleteReport_TYPE_QNAME);
        ((Initializable) myLoggingManagementService_deleteReport_Fault_SOAPSerializer).initialize(registry);
        ((Initializable) myLoggingManagementService_runReport_Fault_SOAPSerializer).initialize(registry);
        ((Initializable) myLoggingManagementService_getReportRecords_Fault_SOAPSerializer).initialize(registry);
    }

    private static final javax.xml.namespace.QName portName =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging",
            "LoggingManagementService");

    /**
     * These values double as methodMap indices, so they must stay contiguous from 0 and below the
     * array length.
     */
    private static final int deleteReport_OPCODE = 0;
    private static final int runReport_OPCODE = 1;
    private static final int getReportRecords_OPCODE = 2;

    /**
     * One fault serializer per operation is created for each Tie instance and is used only in that
     * operation's LoggingManagementException branch.
     */
    private final CombinedSerializer myLoggingManagementService_deleteReport_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(
            false,
            new LoggingManagementService_deleteReport_Fault_SOAPSerializer(
                true,
                false));
    private final CombinedSerializer myLoggingManagementService_runReport_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(
            false,
            new LoggingManagementService_runReport_Fault_SOAPSerializer(
                true,
                false));
    private final CombinedSerializer myLoggingManagementService_getReportRecords_Fault_SOAPSerializer =
        new ReferenceableSerializerImpl(
            false,
            new LoggingManagementService_getReportRecords_Fault_SOAPSerializer(
                true,
                false));
    /**
     * The request element name is used to match the incoming body element and to tag the
     * deserialized request block.
     */
    private static final javax.xml.namespace.QName ns1_deleteReport_deleteReport_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "deleteReport");
    /**
     * Has the same namespace and local name as the element QName, but serves as the type key for
     * the registry lookup in initialize.
     */
    private static final javax.xml.namespace.QName ns1_deleteReport_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "deleteReport");
    /**
     * Set in initialize; null before that call.
     */
    private CombinedSerializer ns1_myLoggingManagementService_deleteReport_RequestStruct_LiteralSerializer;
    /**
     * Element name written around a successful deleteReport response.
     */
    private static final javax.xml.namespace.QName ns1_deleteReport_deleteReportResponse_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "deleteReportResponse");
    private static final javax.xml.namespace.QName ns1_deleteReportResponse_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "deleteReportResponse");
    /**
     * Set in initialize and used to write the deleteReport response struct.
     */
    private CombinedSerializer ns1_myLoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer;
    private static final javax.xml.namespace.QName ns1_runReport_runReport_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "runReport");
    private static final javax.xml.namespace.QName ns1_runReport_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "runReport");
    /**
     * Set in initialize and used by deserialize_runReport.
     */
    private CombinedSerializer ns1_myLoggingManagementService_runReport_RequestStruct_LiteralSerializer;
    private static final javax.xml.namespace.QName ns1_runReport_runReportResponse_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "runReportResponse");
    private static final javax.xml.namespace.QName ns1_runReportResponse_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "runReportResponse");
    /**
     * Set in initialize and used by invoke_runReport.
     */
    private CombinedSerializer ns1_myLoggingManagementService_runReport_ResponseStruct_LiteralSerializer;
    private static final javax.xml.namespace.QName ns1_getReportRecords_getReportRecords_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "getReportRecords");
    private static final javax.xml.namespace.QName ns1_getReportRecords_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "getReportRecords");
    /**
     * Set in initialize and used by deserialize_getReportRecords.
     */
    private CombinedSerializer ns1_myLoggingManagementService_getReportRecords_RequestStruct_LiteralSerializer;
    private static final javax.xml.namespace.QName ns1_getReportRecords_getReportRecordsResponse_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "getReportRecordsResponse");
    private static final javax.xml.namespace.QName ns1_getReportRecordsResponse_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.logging/types",
            "getReportRecordsResponse");
    /**
     * Set in initialize and used by invoke_getReportRecords.
     */
    private CombinedSerializer ns1_myLoggingManagementService_getReportRecords_ResponseStruct_LiteralSerializer;

    /**
     * Prefix and namespace pairs returned by getNamespaceDeclarations; here the prefix ns0 is
     * bound to the types namespace that every operation QName uses.
     */
    private static final java.lang.String[] myNamespace_declarations = {
        "ns0",
        "http://com.cydavik.cc.bl.webservice.service.logging/types"
    };

    /**
     * Empty, so getUnderstoodHeaders reports no header that this tie understands.
     */
    private static final javax.xml.namespace.QName understoodHeaderNames[] = {
    };

}
