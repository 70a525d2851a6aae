/*
 * Dispatches incoming SOAP requests for eight target-management operations to a
 * TargetManagementService object and writes their results or faults back. For each request,
 * peekFirstBodyElement maps the first body element's QName to an opcode stored on the request.
 * readFirstBodyElement uses that opcode to pick a literal serializer that reads the request struct
 * into the request body. processingHook then uses the same opcode to call an invoke_ method, which
 * unwraps the struct, calls the service and puts a response or fault block into the response body.
 * Serializers for every request, response and fault are resolved once, in the constructor, from
 * the registry handed to the base class, and getMethodForOpcode maps the same opcodes to
 * reflective Method objects cached per opcode.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;
import com.cydavik.cc.bl.webservice.service.target.objects.URLObject;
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
import com.sun.xml.rpc.server.TieBase;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException;
import com.sun.xml.rpc.streaming.XMLReader;

/**
 * Extends TieBase, whose request handling calls the protected hooks overridden here. The opcode
 * numbers 0 to 7 must agree in four places: the _OPCODE constants, the literal case labels of
 * readFirstBodyElement, processingHook and internalGetMethodForOpcode, and the length of methodMap
 * together with the bound checked in getMethodForOpcode. Adding or renumbering an operation means
 * changing all of them together.
 */
public class TargetManagementService_Tie extends TieBase implements
        SerializerConstants {

    /**
     * Passes the type-mapping registry built by CC_SG_TargetManagementService_SerializerRegistry
     * to the base class, then resolves all serializers from the registry the base class keeps.
     * Java runs the field initializers, including the eight fault serializers and methodMap, after
     * super returns and before initialize, so initialize finds those objects already built. Any
     * lookup failure escapes as an Exception from the constructor, so no instance is returned with
     * only part of its serializers resolved.
     */
    public TargetManagementService_Tie() throws Exception {
        super(
                new CC_SG_TargetManagementService_SerializerRegistry()
                        .getRegistry());
        // internalTypeMappingRegistry is the base-class field filled from the registry passed to
        // super, so request, response and fault serializers all come from that one registry rather
        // than from a second copy.
        initialize(internalTypeMappingRegistry);
    }

    /**
     * Handles opcode 0. It takes the request struct stored by deserialize_getCCSGAppletURL, passes
     * its single string to getCCSGAppletURL on the target service and wraps the returned URLObject
     * in a response struct. A TargetManagementException or a SOAPFaultException becomes a fault
     * body with the failure flag set. Any other exception leaves the method with no response body
     * set here.
     */
    private void invoke_getCCSGAppletURL(final StreamingHandlerState state)
            throws Exception {
        final TargetManagementService_getCCSGAppletURL_RequestStruct param0_getCCSGAppletURL_struct;
        // Stays null unless the service call returns normally; it is only assigned and read inside
        // the try block.
        TargetManagementService_getCCSGAppletURL_ResponseStruct response_getCCSGAppletURL_struct = null;
        // The request body was filled by the matching deserialize_ method, so its value is either
        // the struct itself or a SOAPDeserializationState holding it. A body left by a different
        // operation would fail the cast below with ClassCastException.
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getCCSGAppletURL_struct = (TargetManagementService_getCCSGAppletURL_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getCCSGAppletURL_struct = (TargetManagementService_getCCSGAppletURL_RequestStruct) bodyObject;
        }

        try {
            // getTarget returns the service object attached to this tie, and the cast fails with
            // ClassCastException if that object does not implement TargetManagementService. The
            // string from the struct is passed on without any check, so a missing element arrives
            // as whatever the serializer stored, null included.
            final URLObject result = ((TargetManagementService) this.getTarget())
                    .getCCSGAppletURL(param0_getCCSGAppletURL_struct
                            .getString_1());
            // The response struct is built only after the service returns, so a thrown exception
            // never leaves a partly filled response behind.
            response_getCCSGAppletURL_struct = new TargetManagementService_getCCSGAppletURL_ResponseStruct();
            response_getCCSGAppletURL_struct.setResult(result);
            // The response block is named with the getCCSGAppletURLResponse element QName, not the
            // request element QName. The serializer attached next is the one resolved in
            // initialize for the response struct class.
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getCCSGAppletURL_getCCSGAppletURLResponse_QNAME);
            bodyBlock.setValue(response_getCCSGAppletURL_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer);
            // Setting the response body is the only output of this path; the base class writes
            // whatever block is stored here.
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            // For the declared TargetManagementException the fault code is the SOAP Server code
            // and the fault string is the exception's fully qualified class name, not its message.
            // No actor is set, and the exception object itself becomes the detail, written by this
            // operation's own fault serializer.
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            // Marks the response as a failure. Each fault path sets both the body and this flag,
            // never only one of them.
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            // A SOAPFaultException thrown by the service is passed on with its own code, string,
            // actor and detail, instead of being mapped to the operation's declared fault type.
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            // The generic SOAPFaultInfoSerializer writes this fault. Its second flag is true
            // exactly when the exception carries no detail; for example a fault with a null detail
            // gives new SOAPFaultInfoSerializer(false, true).
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 1. It passes three strings, getString_1 to getString_3 in that order, to
     * getAccessMethodsForTargetByDeviceAndPortName and returns the AccessMethod array in the
     * response struct. Fault handling follows the same two catch paths as the other invoke_
     * methods, with this operation's own fault serializer for the declared exception.
     */
    private void invoke_getAccessMethodsForTargetByDeviceAndPortName(
            final StreamingHandlerState state) throws Exception {
        final TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct param0_getAccessMethodsForTargetByDeviceAndPortName_struct;
        TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct response_getAccessMethodsForTargetByDeviceAndPortName_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getAccessMethodsForTargetByDeviceAndPortName_struct = (TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getAccessMethodsForTargetByDeviceAndPortName_struct = (TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct) bodyObject;
        }

        try {
            // Arguments follow the numbered getters of the struct. All three have the same type,
            // so swapping two of them would compile and silently pass the wrong values.
            final AccessMethod[] result = ((TargetManagementService) this
                    .getTarget())
                    .getAccessMethodsForTargetByDeviceAndPortName(
                            param0_getAccessMethodsForTargetByDeviceAndPortName_struct
                                    .getString_1(),
                            param0_getAccessMethodsForTargetByDeviceAndPortName_struct
                                    .getString_2(),
                            param0_getAccessMethodsForTargetByDeviceAndPortName_struct
                                    .getString_3());
            // The array is stored exactly as returned; a null or empty array goes into the
            // response struct unchanged.
            response_getAccessMethodsForTargetByDeviceAndPortName_struct = new TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct();
            response_getAccessMethodsForTargetByDeviceAndPortName_struct
                    .setResult(result);
            // The block name must be this operation's response element QName so the reply element
            // matches the request that selected opcode 1.
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortNameResponse_QNAME);
            bodyBlock
                    .setValue(response_getAccessMethodsForTargetByDeviceAndPortName_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            // Only the serializer differs from the other operations' TargetManagementException
            // paths; the code, string, actor and detail are built the same way.
            bodyBlock
                    .setSerializer(myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 2. It passes two strings to getAccessMethodsForTarget and returns the
     * AccessMethod array. It is reached only when processingHook sees opcode 2, which
     * peekFirstBodyElement sets for the getAccessMethodsForTarget element.
     */
    private void invoke_getAccessMethodsForTarget(
            final StreamingHandlerState state) throws Exception {
        final TargetManagementService_getAccessMethodsForTarget_RequestStruct param0_getAccessMethodsForTarget_struct;
        TargetManagementService_getAccessMethodsForTarget_ResponseStruct response_getAccessMethodsForTarget_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getAccessMethodsForTarget_struct = (TargetManagementService_getAccessMethodsForTarget_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getAccessMethodsForTarget_struct = (TargetManagementService_getAccessMethodsForTarget_RequestStruct) bodyObject;
        }

        try {
            // getString_1 and getString_2 come from the struct read by
            // deserialize_getAccessMethodsForTarget with that operation's request serializer.
            final AccessMethod[] result = ((TargetManagementService) this
                    .getTarget())
                    .getAccessMethodsForTarget(
                            param0_getAccessMethodsForTarget_struct
                                    .getString_1(),
                            param0_getAccessMethodsForTarget_struct
                                    .getString_2());
            response_getAccessMethodsForTarget_struct = new TargetManagementService_getAccessMethodsForTarget_ResponseStruct();
            // The result array is passed to the response struct without copying or checking its
            // contents.
            response_getAccessMethodsForTarget_struct.setResult(result);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getAccessMethodsForTarget_getAccessMethodsForTargetResponse_QNAME);
            bodyBlock.setValue(response_getAccessMethodsForTarget_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            // Each operation has its own fault serializer field, and all eight are passed the
            // registry in initialize before any request can arrive.
            bodyBlock
                    .setSerializer(myTargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 3. It is the only operation whose request carries a value that is not a
     * string, a TargetDevice read through getTargetDevice_1, and the only one whose result is a
     * primitive boolean.
     */
    private void invoke_processDiscoveredTarget(
            final StreamingHandlerState state) throws Exception {
        final TargetManagementService_processDiscoveredTarget_RequestStruct param0_processDiscoveredTarget_struct;
        TargetManagementService_processDiscoveredTarget_ResponseStruct response_processDiscoveredTarget_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_processDiscoveredTarget_struct = (TargetManagementService_processDiscoveredTarget_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_processDiscoveredTarget_struct = (TargetManagementService_processDiscoveredTarget_RequestStruct) bodyObject;
        }

        try {
            // A false result is a normal response and is written like true; only an exception
            // leads to a fault.
            final boolean result = ((TargetManagementService) this.getTarget())
                    .processDiscoveredTarget(param0_processDiscoveredTarget_struct
                            .getTargetDevice_1());
            response_processDiscoveredTarget_struct = new TargetManagementService_processDiscoveredTarget_ResponseStruct();
            // The boolean goes into the response struct as is, with no wrapping object.
            response_processDiscoveredTarget_struct.setResult(result);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_processDiscoveredTarget_processDiscoveredTargetResponse_QNAME);
            bodyBlock.setValue(response_processDiscoveredTarget_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 4. It is the only operation that takes four strings, passed in getter order
     * to getPortConnectionURL, and like getCCSGAppletURL it returns a URLObject.
     */
    private void invoke_getPortConnectionURL(final StreamingHandlerState state)
            throws Exception {
        final TargetManagementService_getPortConnectionURL_RequestStruct param0_getPortConnectionURL_struct;
        TargetManagementService_getPortConnectionURL_ResponseStruct response_getPortConnectionURL_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getPortConnectionURL_struct = (TargetManagementService_getPortConnectionURL_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getPortConnectionURL_struct = (TargetManagementService_getPortConnectionURL_RequestStruct) bodyObject;
        }

        try {
            // getString_1 to getString_4 map positionally to the four parameters;
            // internalGetMethodForOpcode looks up the same method with four String parameter
            // types.
            final URLObject result = ((TargetManagementService) this
                    .getTarget()).getPortConnectionURL(
                    param0_getPortConnectionURL_struct.getString_1(),
                    param0_getPortConnectionURL_struct.getString_2(),
                    param0_getPortConnectionURL_struct.getString_3(),
                    param0_getPortConnectionURL_struct.getString_4());
            response_getPortConnectionURL_struct = new TargetManagementService_getPortConnectionURL_ResponseStruct();
            // The URLObject is stored as returned; a null result still produces a normal response,
            // not a fault.
            response_getPortConnectionURL_struct.setResult(result);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getPortConnectionURL_getPortConnectionURLResponse_QNAME);
            bodyBlock.setValue(response_getPortConnectionURL_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_getPortConnectionURL_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 5. It passes one string to getTargetsForUser and returns the TargetData
     * array, the only operation in this class whose result has that element type.
     */
    private void invoke_getTargetsForUser(final StreamingHandlerState state)
            throws Exception {
        final TargetManagementService_getTargetsForUser_RequestStruct param0_getTargetsForUser_struct;
        TargetManagementService_getTargetsForUser_ResponseStruct response_getTargetsForUser_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getTargetsForUser_struct = (TargetManagementService_getTargetsForUser_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getTargetsForUser_struct = (TargetManagementService_getTargetsForUser_RequestStruct) bodyObject;
        }

        try {
            // The single string from the request struct is the only input; nothing else from the
            // request is read.
            final TargetData[] result = ((TargetManagementService) this
                    .getTarget())
                    .getTargetsForUser(param0_getTargetsForUser_struct
                            .getString_1());
            response_getTargetsForUser_struct = new TargetManagementService_getTargetsForUser_ResponseStruct();
            // The array is stored exactly as returned, so a null or empty array reaches the
            // response serializer unchanged.
            response_getTargetsForUser_struct.setResult(result);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getTargetsForUser_getTargetsForUserResponse_QNAME);
            bodyBlock.setValue(response_getTargetsForUser_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_getTargetsForUser_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 6. It passes two strings to getAccessMethodsForTargetByCydavikPortID and
     * returns the AccessMethod array in this operation's own response struct type.
     */
    private void invoke_getAccessMethodsForTargetByCydavikPortID(
            final StreamingHandlerState state) throws Exception {
        final TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct param0_getAccessMethodsForTargetByCydavikPortID_struct;
        TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct response_getAccessMethodsForTargetByCydavikPortID_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getAccessMethodsForTargetByCydavikPortID_struct = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getAccessMethodsForTargetByCydavikPortID_struct = (TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct) bodyObject;
        }

        try {
            // Same two-string shape as opcodes 2 and 7; only the service method and the struct
            // classes differ.
            final AccessMethod[] result = ((TargetManagementService) this
                    .getTarget())
                    .getAccessMethodsForTargetByCydavikPortID(
                            param0_getAccessMethodsForTargetByCydavikPortID_struct
                                    .getString_1(),
                            param0_getAccessMethodsForTargetByCydavikPortID_struct
                                    .getString_2());
            response_getAccessMethodsForTargetByCydavikPortID_struct = new TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct();
            response_getAccessMethodsForTargetByCydavikPortID_struct
                    .setResult(result);
            // The response element QName chosen here is specific to opcode 6, even though the
            // result type matches opcodes 1, 2 and 7.
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortIDResponse_QNAME);
            bodyBlock
                    .setValue(response_getAccessMethodsForTargetByCydavikPortID_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Handles opcode 7. It passes two strings to getAccessMethodsForTargetByPortName and returns
     * the AccessMethod array.
     */
    private void invoke_getAccessMethodsForTargetByPortName(
            final StreamingHandlerState state) throws Exception {
        final TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct param0_getAccessMethodsForTargetByPortName_struct;
        TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct response_getAccessMethodsForTargetByPortName_struct = null;
        final Object bodyObject = state.getRequest().getBody().getValue();

        if (bodyObject instanceof SOAPDeserializationState) {
            // conditional deserialization
            param0_getAccessMethodsForTargetByPortName_struct = (TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct) ((SOAPDeserializationState) bodyObject)
                    .getInstance();
        } else {
            // no conditional deserialization
            param0_getAccessMethodsForTargetByPortName_struct = (TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct) bodyObject;
        }

        try {
            // The struct's two getters map positionally to the two String parameters of the
            // service method.
            final AccessMethod[] result = ((TargetManagementService) this
                    .getTarget())
                    .getAccessMethodsForTargetByPortName(
                            param0_getAccessMethodsForTargetByPortName_struct
                                    .getString_1(),
                            param0_getAccessMethodsForTargetByPortName_struct
                                    .getString_2());
            response_getAccessMethodsForTargetByPortName_struct = new TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct();
            response_getAccessMethodsForTargetByPortName_struct
                    .setResult(result);
            // The block is named with this operation's response element QName and written with its
            // response literal serializer, both resolved or declared once per tie.
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortNameResponse_QNAME);
            bodyBlock
                    .setValue(response_getAccessMethodsForTargetByPortName_struct);
            bodyBlock
                    .setSerializer(ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(bodyBlock);

        } catch (final TargetManagementException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(
                    SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException",
                    null, ex);
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock
                    .setSerializer(myTargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer);
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        } catch (final javax.xml.rpc.soap.SOAPFaultException ex) {
            final SOAPFaultInfo fault = new SOAPFaultInfo(ex.getFaultCode(),
                    ex.getFaultString(), ex.getFaultActor(), ex.getDetail());
            final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                    SOAPConstants.QNAME_SOAP_FAULT);
            bodyBlock.setValue(fault);
            bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false,
                    ex.getDetail() == null));
            state.getResponse().setBody(bodyBlock);
            state.getResponse().setFailure(true);
        }
    }

    /**
     * Reads the name of the first body element, compares it with each operation's element QName
     * and records the matching opcode on the request. readFirstBodyElement and processingHook both
     * switch on that stored opcode, so this must run before them. Matching uses QName equality, so
     * namespace and local part must both match: an element getTargetsForUser in the types
     * namespace sets opcode 5, while the same local name in another namespace is rejected.
     */
    protected void peekFirstBodyElement(final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        // look at the element and set the operation
        final javax.xml.namespace.QName elementName = reader.getName();
        if (elementName
                .equals(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME)) {
            // Each branch stores the named opcode constant, which must equal the literal case
            // label that readFirstBodyElement and processingHook use for the same operation.
            state.getRequest().setOperationCode(getCCSGAppletURL_OPCODE);
        } else if (elementName
                .equals(ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortName_QNAME)) {
            state.getRequest()
                    .setOperationCode(
                            getAccessMethodsForTargetByDeviceAndPortName_OPCODE);
        } else if (elementName
                .equals(ns1_getAccessMethodsForTarget_getAccessMethodsForTarget_QNAME)) {
            state.getRequest().setOperationCode(getAccessMethodsForTarget_OPCODE);
        } else if (elementName
                .equals(ns1_processDiscoveredTarget_processDiscoveredTarget_QNAME)) {
            state.getRequest()
                    .setOperationCode(processDiscoveredTarget_OPCODE);
        } else if (elementName
                .equals(ns1_getPortConnectionURL_getPortConnectionURL_QNAME)) {
            state.getRequest()
                    .setOperationCode(getPortConnectionURL_OPCODE);
        } else if (elementName
                .equals(ns1_getTargetsForUser_getTargetsForUser_QNAME)) {
            state.getRequest().setOperationCode(getTargetsForUser_OPCODE);
        } else if (elementName
                .equals(ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortID_QNAME)) {
            state.getRequest()
                    .setOperationCode(
                            getAccessMethodsForTargetByCydavikPortID_OPCODE);
        } else if (elementName
                .equals(ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortName_QNAME)) {
            state.getRequest()
                    .setOperationCode(
                            getAccessMethodsForTargetByPortName_OPCODE);
        }
        else {
            // Unlike getOpcodeForFirstBodyElementName, an unknown element is not handed to the
            // base class here. It raises a protocol violation whose argument is the element's
            // QName text.
            throw new SOAPProtocolViolationException(
                    "soap.operation.unrecognized", elementName.toString());
        }
    }

    /**
     * Chooses the deserialize_ method by the opcode that peekFirstBodyElement stored. The case
     * labels are literal numbers that must equal the _OPCODE constants; for example case 3 must
     * stay paired with processDiscoveredTarget_OPCODE, or a request would be read with another
     * operation's serializer.
     */
    protected void readFirstBodyElement(final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        switch (state.getRequest().getOperationCode()) {
        case 0:
            deserialize_getCCSGAppletURL(reader, context, state);
            break;
        case 1:
            deserialize_getAccessMethodsForTargetByDeviceAndPortName(reader,
                    context, state);
            break;
        case 2:
            deserialize_getAccessMethodsForTarget(reader, context, state);
            break;
        case 3:
            deserialize_processDiscoveredTarget(reader, context, state);
            break;
        case 4:
            deserialize_getPortConnectionURL(reader, context, state);
            break;
        case 5:
            deserialize_getTargetsForUser(reader, context, state);
            break;
        case 6:
            deserialize_getAccessMethodsForTargetByCydavikPortID(reader,
                    context, state);
            break;
        case 7:
            deserialize_getAccessMethodsForTargetByPortName(reader, context, state);
            break;
        // Any opcode outside 0 to 7, such as -1, ends here, with the number rather than a QName as
        // the message argument.
        default:
            throw new SOAPProtocolViolationException(
                    "soap.operation.unrecognized", Integer.toString(state
                            .getRequest().getOperationCode()));
        }
    }

    /**
     * Reads the getCCSGAppletURL element with the request-struct literal serializer and stores the
     * result as the request body under the same QName, where invoke_getCCSGAppletURL picks it up.
     */
    private void deserialize_getCCSGAppletURL(final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        // The result is typed Object because the serializer may return either the struct or a
        // SOAPDeserializationState still holding it; unwrapping is left to the invoke_ method.
        final Object _result_state = ns1_myTargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer
                .deserialize(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME);
        bodyBlock.setValue(_result_state);
        // Replacing the request body is how the parsed struct reaches processingHook; no field of
        // this class carries it between the two steps.
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 1, the three-string operation, in the same
     * way as deserialize_getCCSGAppletURL.
     */
    private void deserialize_getAccessMethodsForTargetByDeviceAndPortName(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortName_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortName_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 2 with that operation's request serializer
     * and element QName.
     */
    private void deserialize_getAccessMethodsForTarget(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getAccessMethodsForTarget_getAccessMethodsForTarget_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getAccessMethodsForTarget_getAccessMethodsForTarget_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 3. Its serializer must also handle the
     * TargetDevice value that the struct carries.
     */
    private void deserialize_processDiscoveredTarget(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_processDiscoveredTarget_processDiscoveredTarget_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_processDiscoveredTarget_processDiscoveredTarget_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 4, whose four strings
     * invoke_getPortConnectionURL later passes on in getter order.
     */
    private void deserialize_getPortConnectionURL(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getPortConnectionURL_getPortConnectionURL_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getPortConnectionURL_getPortConnectionURL_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 5 under the getTargetsForUser element QName.
     */
    private void deserialize_getTargetsForUser(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getTargetsForUser_getTargetsForUser_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getTargetsForUser_getTargetsForUser_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Same pattern, for getAccessMethodsForTargetByCydavikPortID.
     */
    private void deserialize_getAccessMethodsForTargetByCydavikPortID(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        // The value is stored possibly still wrapped, and
        // invoke_getAccessMethodsForTargetByCydavikPortID resolves any SOAPDeserializationState
        // before casting.
        final Object _result_state = ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortID_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortID_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Reads and stores the request struct for opcode 7, the last of the eight operations, with its
     * own request serializer and element QName.
     */
    private void deserialize_getAccessMethodsForTargetByPortName(
            final XMLReader reader,
            final SOAPDeserializationContext context,
            final StreamingHandlerState state) throws Exception {
        final Object _result_state = ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer
                .deserialize(
                        ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortName_QNAME,
                        reader, context);
        final SOAPBlockInfo bodyBlock = new SOAPBlockInfo(
                ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortName_QNAME);
        bodyBlock.setValue(_result_state);
        state.getRequest().setBody(bodyBlock);
    }

    /**
     * Runs the service call for the opcode recorded on the request, after readFirstBodyElement has
     * stored the request struct. Each case must name the invoke_ method of the same operation that
     * readFirstBodyElement's case deserialized, otherwise the struct cast inside that invoke_
     * method fails.
     */
    protected void processingHook(final StreamingHandlerState state)
            throws Exception {
        switch (state.getRequest().getOperationCode()) {
        case 0:
            invoke_getCCSGAppletURL(state);
            break;
        case 1:
            invoke_getAccessMethodsForTargetByDeviceAndPortName(state);
            break;
        case 2:
            invoke_getAccessMethodsForTarget(state);
            break;
        case 3:
            invoke_processDiscoveredTarget(state);
            break;
        case 4:
            invoke_getPortConnectionURL(state);
            break;
        case 5:
            invoke_getTargetsForUser(state);
            break;
        case 6:
            invoke_getAccessMethodsForTargetByCydavikPortID(state);
            break;
        case 7:
            invoke_getAccessMethodsForTargetByPortName(state);
            break;

        // An opcode outside 0 to 7 raises the same protocol violation as in readFirstBodyElement.
        default:
            throw new SOAPProtocolViolationException(
                    "soap.operation.unrecognized", Integer.toString(state
                            .getRequest().getOperationCode()));
        }
    }

    /**
     * Returns null, so this class supplies no default envelope encoding style.
     */
    protected java.lang.String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    /**
     * Returns the same empty style string that initialize passes to every serializer lookup.
     */
    public java.lang.String getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    /**
     * Maps an element QName to an opcode without changing the request. Null gives -1, the eight
     * operation elements give 0 to 7, and any other name is left to the base class, so unlike
     * peekFirstBodyElement this method does not throw for unknown names. For example the
     * getPortConnectionURL element yields 4.
     */
    public int getOpcodeForFirstBodyElementName(
            final javax.xml.namespace.QName name) {
        if (name == null) {
            return -1;
        }
        if (name.equals(ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME)) {
            return getCCSGAppletURL_OPCODE;
        } else if (name
                .equals(ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortName_QNAME)) {
            return getAccessMethodsForTargetByDeviceAndPortName_OPCODE;
        } else if (name
                .equals(ns1_getAccessMethodsForTarget_getAccessMethodsForTarget_QNAME)) {
            return getAccessMethodsForTarget_OPCODE;
        } else if (name
                .equals(ns1_processDiscoveredTarget_processDiscoveredTarget_QNAME)) {
            return processDiscoveredTarget_OPCODE;
        } else if (name
                .equals(ns1_getPortConnectionURL_getPortConnectionURL_QNAME)) {
            return getPortConnectionURL_OPCODE;
        } else if (name
                .equals(ns1_getTargetsForUser_getTargetsForUser_QNAME)) {
            return getTargetsForUser_OPCODE;
        } else if (name
                .equals(ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortID_QNAME)) {
            return getAccessMethodsForTargetByCydavikPortID_OPCODE;
        } else if (name
                .equals(ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortName_QNAME)) {
            return getAccessMethodsForTargetByPortName_OPCODE;
        }
        else {
            // Names not matched above get whatever opcode the base class assigns, which may fall
            // outside 0 to 7 and then makes getMethodForOpcode return null.
            return super.getOpcodeForFirstBodyElementName(name);
        }
    }

    /**
     * Looks up the TargetManagementService method for an opcode by name and exact parameter types
     * through Class.getMethod, which throws NoSuchMethodException if no public method has that
     * signature. There is no default case, so an opcode outside 0 to 7 leaves m null.
     */
    private java.lang.reflect.Method internalGetMethodForOpcode(
            final int opcode) throws java.lang.ClassNotFoundException,
            java.lang.NoSuchMethodException {
        java.lang.reflect.Method m = null;
        // retrieve the method based on the opcode
        switch (opcode) {
        case 0:
            final Class[] paramCList_0 = { String.class };
            // The lookup targets the TargetManagementService interface type, the same type invoke_
            // methods cast the target to.
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("getCCSGAppletURL", paramCList_0);
            break;
        case 1:
            final Class[] paramCList_1 = {
                    String.class,
                    String.class,
                    String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("getAccessMethodsForTargetByDeviceAndPortName",
                            paramCList_1);
            break;
        case 2:
            final Class[] paramCList_2 = {
                    String.class,
                    String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("getAccessMethodsForTarget", paramCList_2);
            break;
        case 3:
            // processDiscoveredTarget is looked up with TargetDevice as its single parameter type,
            // matching the struct getter used in invoke_processDiscoveredTarget.
            final Class[] paramCList_3 = { com.cydavik.cc.bl.webservice.common.noc.TargetDevice.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("processDiscoveredTarget", paramCList_3);
            break;
        case 4:
            final Class[] paramCList_4 = {
                    String.class,
                    String.class,
                    String.class,
                    String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("getPortConnectionURL", paramCList_4);
            break;
        case 5:
            final Class[] paramCList_5 = { String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod("getTargetsForUser", paramCList_5);
            break;
        case 6:
            // Opcodes 2, 6 and 7 all take two strings, so only the method name tells them apart in
            // these lookups.
            final Class[] paramCList_6 = {
                    String.class,
                    String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod(
                            "getAccessMethodsForTargetByCydavikPortID",
                            paramCList_6);
            break;
        case 7:
            final Class[] paramCList_7 = {
                    String.class,
                    String.class };
            m = com.cydavik.cc.bl.webservice.service.target.TargetManagementService.class
                    .getMethod(
                            "getAccessMethodsForTargetByPortName",
                            paramCList_7);
            break;
        }
        return m;
    }

    // array to keep methods around so you don't have to recompute
    // them all the time
    private java.lang.reflect.Method[] methodMap = new java.lang.reflect.Method[8];

    /**
     * Returns null for any opcode outside 0 to 7, such as -1 from getOpcodeForFirstBodyElementName
     * or 8, before the array is indexed, so it never throws ArrayIndexOutOfBoundsException.
     * Otherwise the first call for an opcode resolves it through internalGetMethodForOpcode and
     * stores it in methodMap, and later calls return the stored Method; opcode 5, for example,
     * resolves getTargetsForUser(String) once. A lookup that throws leaves the slot null, so the
     * next call tries again.
     */
    public java.lang.reflect.Method getMethodForOpcode(final int opcode)
            throws java.lang.ClassNotFoundException,
            java.lang.NoSuchMethodException {
        if (opcode <= -1) {
            return null;
        }
        // The bound 8 equals both the length of methodMap and the number of opcodes; adding an
        // operation means raising both.
        if (opcode >= 8) {
            return null;
        }
        if (methodMap[opcode] == null) {
            methodMap[opcode] = internalGetMethodForOpcode(opcode);
        }
        return methodMap[opcode];
    }

    /**
     * Port QName in the service namespace, which differs from the types namespace used by every
     * operation element below.
     */
    private static final javax.xml.namespace.QName portName = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target",
            "TargetManagementService");

    /**
     * Opcodes serve as indices into methodMap and as the values matched by the literal case labels
     * in the three switches, so each value must stay unique and within 0 to 7.
     */
    private static final int getCCSGAppletURL_OPCODE = 0;

    private static final int getAccessMethodsForTargetByDeviceAndPortName_OPCODE = 1;

    private static final int getAccessMethodsForTarget_OPCODE = 2;

    private static final int processDiscoveredTarget_OPCODE = 3;

    private static final int getPortConnectionURL_OPCODE = 4;

    private static final int getTargetsForUser_OPCODE = 5;

    private static final int getAccessMethodsForTargetByCydavikPortID_OPCODE = 6;
    
    private static final int getAccessMethodsForTargetByPortName_OPCODE = 7;

    /**
     * Supplies the prefix and URI pairs held in myNamespace_declarations; the same static array is
     * returned on every call.
     */
    protected java.lang.String[] getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    /**
     * Returns the empty understoodHeaderNames array, so this tie names no SOAP header as
     * understood.
     */
    public javax.xml.namespace.QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    /**
     * Adds nothing to the base class's pre-handling and returns its result unchanged.
     */
    protected boolean preHandlingHook(final StreamingHandlerState state)
            throws Exception {
        int opcode = 0;
        return super.preHandlingHook(state);
    }

    /**
     * Delegates entirely to the base class after a response has been written.
     */
    protected void postResponseWritingHook(final StreamingHandlerState state)
            throws Exception {
        super.postResponseWritingHook(state);
    }

    // initialize all of the serializers
    private void initialize(final InternalTypeMappingRegistry registry)
            throws Exception {
        // Each literal serializer is looked up by the empty encoding style, the struct's Java
        // class and its XML type QName. The lookups do not depend on each other, but every field
        // must be set before the first request, because the invoke_ and deserialize_ methods read
        // these fields without checking for null.
        ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct.class,
                        ns1_getAccessMethodsForTargetByDeviceAndPortNameResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
        .getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct.class,
                ns1_getAccessMethodsForTargetByPortNameResponse_TYPE_QNAME);        
        // Request serializers such as this one are read by the deserialize_ methods, while
        // response serializers are read by the invoke_ methods.
        ns1_myTargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_RequestStruct.class,
                        ns1_getCCSGAppletURL_TYPE_QNAME);
        ns1_myTargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct.class,
                        ns1_getTargetsForUserResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_ResponseStruct.class,
                        ns1_getAccessMethodsForTargetResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_ResponseStruct.class,
                        ns1_getCCSGAppletURLResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getPortConnectionURL_ResponseStruct.class,
                        ns1_getPortConnectionURLResponse_TYPE_QNAME);
        // The request serializer for processDiscoveredTarget reads a struct that holds a
        // TargetDevice rather than strings.
        ns1_myTargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct.class,
                        ns1_processDiscoveredTarget_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct.class,
                        ns1_getAccessMethodsForTargetByCydavikPortID_TYPE_QNAME);
        ns1_myTargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_ResponseStruct.class,
                        ns1_processDiscoveredTargetResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct.class,
                        ns1_getAccessMethodsForTargetByDeviceAndPortName_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_RequestStruct.class,
                        ns1_getAccessMethodsForTarget_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct.class,
                        ns1_getAccessMethodsForTargetByCydavikPortIDResponse_TYPE_QNAME);
        ns1_myTargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getPortConnectionURL_RequestStruct.class,
                        ns1_getPortConnectionURL_TYPE_QNAME);
        ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
        .getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct.class,
                ns1_getAccessMethodsForTargetByPortName_TYPE_QNAME);        
        ns1_myTargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer = (CombinedSerializer) registry
                .getSerializer(
                        "",
                        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_RequestStruct.class,
                        ns1_getTargetsForUser_TYPE_QNAME);
        // for the fault serializers
        ((Initializable) myTargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getPortConnectionURL_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getTargetsForUser_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer)
                .initialize(registry);
        ((Initializable) myTargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer)
        		.initialize(registry);        
    }

    /**
     * Fault serializers are built during field initialization, before the constructor calls
     * initialize, which then passes the registry to each through Initializable. Each operation has
     * its own fault serializer class wrapped in ReferenceableSerializerImpl, and all eight are
     * built with the same flags.
     */
    private final CombinedSerializer myTargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getCCSGAppletURL_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTarget_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getPortConnectionURL_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getPortConnectionURL_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getTargetsForUser_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByCydavikPortID_Fault_SOAPSerializer(
                    true, false));
    private final CombinedSerializer myTargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer = new ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer(
                    true, false));    
    /**
     * Each operation has an element QName, used to match the first body element and to name the
     * body block, and a TYPE QNAME, used only for the registry lookup in initialize. Both hold the
     * same namespace and local part.
     */
    private static final javax.xml.namespace.QName ns1_getCCSGAppletURL_getCCSGAppletURL_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getCCSGAppletURL");

    private static final javax.xml.namespace.QName ns1_getCCSGAppletURL_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getCCSGAppletURL");

    /**
     * Set in initialize and read by deserialize_getCCSGAppletURL; it stays null until then.
     */
    private CombinedSerializer ns1_myTargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer;

    /**
     * Response element QName, used as the body block name in invoke_getCCSGAppletURL.
     */
    private static final javax.xml.namespace.QName ns1_getCCSGAppletURL_getCCSGAppletURLResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getCCSGAppletURLResponse");

    private static final javax.xml.namespace.QName ns1_getCCSGAppletURLResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getCCSGAppletURLResponse");

    /**
     * Set in initialize and used to write the response struct in invoke_getCCSGAppletURL.
     */
    private CombinedSerializer ns1_myTargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer;

    /**
     * Matched by peekFirstBodyElement and getOpcodeForFirstBodyElementName to select opcode 1.
     */
    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortName_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByDeviceAndPortName");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByDeviceAndPortName_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByDeviceAndPortName");

    /**
     * Set in initialize and read by deserialize_getAccessMethodsForTargetByDeviceAndPortName.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByDeviceAndPortName_getAccessMethodsForTargetByDeviceAndPortNameResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByDeviceAndPortNameResponse");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByDeviceAndPortNameResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByDeviceAndPortNameResponse");

    /**
     * Set in initialize and used to write the AccessMethod array response for opcode 1.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer;

    /**
     * Matched against the first body element to select opcode 2.
     */
    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTarget_getAccessMethodsForTarget_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTarget");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTarget_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTarget");

    /**
     * Set in initialize and read by deserialize_getAccessMethodsForTarget.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTarget_getAccessMethodsForTargetResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetResponse");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetResponse");

    /**
     * Set in initialize and used to write the response for opcode 2.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer;

    /**
     * Matched against the first body element to select opcode 3.
     */
    private static final javax.xml.namespace.QName ns1_processDiscoveredTarget_processDiscoveredTarget_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "processDiscoveredTarget");

    private static final javax.xml.namespace.QName ns1_processDiscoveredTarget_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "processDiscoveredTarget");

    /**
     * Set in initialize; reads the struct holding the TargetDevice for opcode 3.
     */
    private CombinedSerializer ns1_myTargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_processDiscoveredTarget_processDiscoveredTargetResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "processDiscoveredTargetResponse");

    private static final javax.xml.namespace.QName ns1_processDiscoveredTargetResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "processDiscoveredTargetResponse");

    /**
     * Set in initialize; writes the boolean response for opcode 3.
     */
    private CombinedSerializer ns1_myTargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer;

    /**
     * Matched against the first body element to select opcode 4.
     */
    private static final javax.xml.namespace.QName ns1_getPortConnectionURL_getPortConnectionURL_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getPortConnectionURL");

    private static final javax.xml.namespace.QName ns1_getPortConnectionURL_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getPortConnectionURL");

    /**
     * Set in initialize; reads the four-string request struct for opcode 4.
     */
    private CombinedSerializer ns1_myTargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getPortConnectionURL_getPortConnectionURLResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getPortConnectionURLResponse");

    private static final javax.xml.namespace.QName ns1_getPortConnectionURLResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getPortConnectionURLResponse");

    /**
     * Set in initialize; writes the URLObject response for opcode 4.
     */
    private CombinedSerializer ns1_myTargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer;

    /**
     * Matched against the first body element to select opcode 5.
     */
    private static final javax.xml.namespace.QName ns1_getTargetsForUser_getTargetsForUser_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getTargetsForUser");

    private static final javax.xml.namespace.QName ns1_getTargetsForUser_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getTargetsForUser");

    /**
     * Set in initialize and read by deserialize_getTargetsForUser.
     */
    private CombinedSerializer ns1_myTargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getTargetsForUser_getTargetsForUserResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getTargetsForUserResponse");

    private static final javax.xml.namespace.QName ns1_getTargetsForUserResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getTargetsForUserResponse");

    /**
     * Set in initialize; writes the TargetData array response for opcode 5.
     */
    private CombinedSerializer ns1_myTargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer;

    /**
     * Matched against the first body element to select opcode 6.
     */
    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortID_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByCydavikPortID");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByCydavikPortID_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByCydavikPortID");

    /**
     * Set in initialize and read by deserialize_getAccessMethodsForTargetByCydavikPortID.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByCydavikPortID_getAccessMethodsForTargetByCydavikPortIDResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByCydavikPortIDResponse");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByCydavikPortIDResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByCydavikPortIDResponse");

    /**
     * Set in initialize; writes the response for opcode 6.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer;
    
    /**
     * Matched against the first body element to select opcode 7.
     */
    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortName_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByPortName");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByPortName_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByPortName");

    /**
     * Set in initialize and read by deserialize_getAccessMethodsForTargetByPortName.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByPortName_getAccessMethodsForTargetByPortNameResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByPortNameResponse");

    private static final javax.xml.namespace.QName ns1_getAccessMethodsForTargetByPortNameResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "getAccessMethodsForTargetByPortNameResponse");

    /**
     * Set in initialize; writes the response for opcode 7.
     */
    private CombinedSerializer ns1_myTargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer;
    
    /**
     * Flat prefix and URI list: the prefix ns0 followed by the types namespace shared by every
     * operation QName in this class.
     */
    private static final java.lang.String[] myNamespace_declarations = new java.lang.String[] {
            "ns0",
            "http://com.cydavik.cc.bl.webservice.service.target/types" };
    /**
     * Zero-length array returned by getUnderstoodHeaders.
     */
    private static final javax.xml.namespace.QName[] understoodHeaderNames = new javax.xml.namespace.QName[0];
}
