/*
 * Serves three SOAP operations of EntityManagementService on the JAX-RPC streaming server base.
 * For each request, peekFirstBodyElement maps the first body element's qualified name to an
 * operation code and stores it on the request. readFirstBodyElement then switches on that code to
 * deserialize the body into a request struct, and processingHook switches on it again to call the
 * target service and write a response or fault block. Codes 0, 1 and 2 index every switch here and
 * the reflective method cache. The constructor must resolve all serializers through initialize
 * before any request is handled.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

/**
 * Shares the request and response held in StreamingHandlerState across its hooks; the operation
 * code written by the peek step is the only link between the reading, invoking and method-lookup
 * steps.
 */
public class EntityManagementService_Tie extends com.sun.xml.rpc.server.TieBase implements com.sun.xml.rpc.encoding.SerializerConstants {

  /**
   * The base constructor receives the registry built by the CC_SG serializer registry and exposes
   * it as internalTypeMappingRegistry, which initialize then reads to fill the serializer fields;
   * if any lookup throws, construction fails and no tie exists.
   */
  public EntityManagementService_Tie() throws Exception {
    super(new CC_SG_EntityManagementService_SerializerRegistry().getRegistry());
    initialize(internalTypeMappingRegistry);
  }

  /**
   * Handler for opcode 0: takes the deserialized request struct from the body, calls the target
   * with its two strings, and writes either a response block or a SOAP fault block to the state.
   */
  private void invoke_getAllAccessMethodsForAnEntityByID(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct request = null;
    Object temp = state.getRequest().getBody().getValue();
    // The body value may be the struct itself or a SOAPDeserializationState wrapping it, so both
    // shapes are unwrapped; any other type fails the cast with ClassCastException.
    if (temp instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
      request = (EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct)((com.sun.xml.rpc.encoding.SOAPDeserializationState)temp).getInstance();
    }
    else {
      request = (EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct)temp;
    }

    try {
      // getTarget returns the implementation bound to this tie and must implement
      // EntityManagementService or the cast fails; String_1 and String_2 are passed in that order.
      AccessMethod[] result = ((com.cydavik.cc.bl.webservice.service.entity.EntityManagementService)getTarget()).getAllAccessMethodsForAnEntityByID(request.getString_1(),request.getString_2());
      EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct response = new EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct();
      response.setResult(result);
      // The reply is labelled with the Response element name and written by the literal response
      // serializer that initialize resolved.
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByIDResponse_QNAME);
      bodyBlock.setValue(response);
      bodyBlock.setSerializer(ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (EntityManagementException fault) {
      // A declared EntityManagementException becomes a Server fault whose fault string is the
      // exception's class name, with no actor and the exception object as detail, written by this
      // operation's own fault serializer.
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException", null, fault);
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myEntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      // The fault body alone does not mark the reply as failed; the failure flag is set on the
      // response as well.
      state.getResponse().setFailure(true);
    } catch (javax.xml.rpc.soap.SOAPFaultException fault) {
      // A SOAPFaultException keeps the code, string, actor and detail it was thrown with instead
      // of being mapped to the Server code.
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(fault.getFaultCode(), fault.getFaultString(), fault.getFaultActor(), fault.getDetail());
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      // A fresh serializer is built per fault, its second argument true only when the exception
      // carries no detail; exceptions other than these two types leave the method through its
      // throws clause.
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, (fault.getDetail() == null) ));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handler for opcode 1, following the opcode 0 steps but calling
   * getAllAccessMethodsForAnEntityByName and using that operation's response name, literal
   * serializer and fault serializer.
   */
  private void invoke_getAllAccessMethodsForAnEntityByName(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct request = null;
    Object temp = state.getRequest().getBody().getValue();
    // Accepts the struct either directly or inside a SOAPDeserializationState, as the other
    // handlers do.
    if (temp instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
      request = (EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct)((com.sun.xml.rpc.encoding.SOAPDeserializationState)temp).getInstance();
    }
    else {
      request = (EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct)temp;
    }

    try {
      // The two strings go to the by-name call in request order, String_1 first.
      AccessMethod[] result = ((com.cydavik.cc.bl.webservice.service.entity.EntityManagementService)getTarget()).getAllAccessMethodsForAnEntityByName(request.getString_1(),request.getString_2());
      EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct response = new EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct();
      response.setResult(result);
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByNameResponse_QNAME);
      bodyBlock.setValue(response);
      bodyBlock.setSerializer(ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (EntityManagementException fault) {
      // Same Server fault mapping as opcode 0, with the fault string set to the exception's class
      // name.
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException", null, fault);
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myEntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch (javax.xml.rpc.soap.SOAPFaultException fault) {
      // A thrown SOAPFaultException is passed through with its own code, string, actor and detail.
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(fault.getFaultCode(), fault.getFaultString(), fault.getFaultActor(), fault.getDetail());
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, (fault.getDetail() == null) ));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Handler for opcode 2: passes the request's Entity to processDiscoveredEntity and wraps the
   * returned boolean in the response struct; faults follow the same two mappings as the other
   * handlers.
   */
  private void invoke_processDiscoveredEntity(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    EntityManagementService_processDiscoveredEntity_RequestStruct request = null;
    Object temp = state.getRequest().getBody().getValue();
    if (temp instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
      request = (EntityManagementService_processDiscoveredEntity_RequestStruct)((com.sun.xml.rpc.encoding.SOAPDeserializationState)temp).getInstance();
    }
    else {
      request = (EntityManagementService_processDiscoveredEntity_RequestStruct)temp;
    }

    try {
      // Only one argument, Entity_1, is read from this request struct.
      boolean result = ((com.cydavik.cc.bl.webservice.service.entity.EntityManagementService)getTarget()).processDiscoveredEntity(request.getEntity_1());
      EntityManagementService_processDiscoveredEntity_ResponseStruct response = new EntityManagementService_processDiscoveredEntity_ResponseStruct();
      response.setResult(result);
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_processDiscoveredEntity_processDiscoveredEntityResponse_QNAME);
      bodyBlock.setValue(response);
      bodyBlock.setSerializer(ns1_myEntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer);
      state.getResponse().setBody(bodyBlock);
    } catch (EntityManagementException fault) {
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException", null, fault);
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(myEntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer);
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    } catch (javax.xml.rpc.soap.SOAPFaultException fault) {
      com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(fault.getFaultCode(), fault.getFaultString(), fault.getFaultActor(), fault.getDetail());
      com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(SOAPConstants.QNAME_SOAP_FAULT);
      bodyBlock.setValue(faultInfo);
      bodyBlock.setSerializer(new SOAPFaultInfoSerializer(false, (fault.getDetail() == null) ));
      state.getResponse().setBody(bodyBlock);
      state.getResponse().setFailure(true);
    }
  }

  /**
   * Compares the first body element's full qualified name, namespace and local part, with the
   * three request element names in turn and records the first match's code; readFirstBodyElement
   * and processingHook both switch on that code, so this step must come first.
   */
  protected void peekFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    if (bodyReader.getName().equals(ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByID_QNAME)) {
      state.getRequest().setOperationCode(EntityManagementService_Tie.getAllAccessMethodsForAnEntityByID_OPCODE);
      return;
    }
    else if (bodyReader.getName().equals(ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByName_QNAME)) {
      state.getRequest().setOperationCode(EntityManagementService_Tie.getAllAccessMethodsForAnEntityByName_OPCODE);
      return;
    }
    else if (bodyReader.getName().equals(ns1_processDiscoveredEntity_processDiscoveredEntity_QNAME)) {
      state.getRequest().setOperationCode(EntityManagementService_Tie.processDiscoveredEntity_OPCODE);
      return;
    }
    // A name matching none of the three, for example a Response element name sent as a request, is
    // reported as a protocol violation carrying that name.
    throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
  }

  /**
   * Picks the deserializer from the code recorded at peek time; any code other than 0, 1 or 2 is a
   * protocol violation.
   */
  protected void readFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    int opCode = state.getRequest().getOperationCode();
    switch (opCode) {
      case getAllAccessMethodsForAnEntityByID_OPCODE:
          deserialize_getAllAccessMethodsForAnEntityByID(bodyReader, context, state);
        break;
      case getAllAccessMethodsForAnEntityByName_OPCODE:
          deserialize_getAllAccessMethodsForAnEntityByName(bodyReader, context, state);
        break;
      case processDiscoveredEntity_OPCODE:
          deserialize_processDiscoveredEntity(bodyReader, context, state);
        break;
      default:
        throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(opCode));
    }
  }

  /**
   * Reads the request element with the literal request serializer and replaces the request body
   * with a block under the same element name, holding the value the invoke handler later unwraps.
   */
  private void deserialize_getAllAccessMethodsForAnEntityByID(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    Object value = ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer.deserialize(ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByID_QNAME, (com.sun.xml.rpc.streaming.XMLReader)bodyReader, context);
    com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByID_QNAME);
    bodyBlock.setValue(value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 1 counterpart: reads with the by-name request serializer and stores the value under the
   * by-name element name.
   */
  private void deserialize_getAllAccessMethodsForAnEntityByName(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    Object value = ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer.deserialize(ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByName_QNAME, (com.sun.xml.rpc.streaming.XMLReader)bodyReader, context);
    com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByName_QNAME);
    bodyBlock.setValue(value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Opcode 2 counterpart: reads the processDiscoveredEntity request struct and stores it as the
   * request body.
   */
  private void deserialize_processDiscoveredEntity(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    Object value = ns1_myEntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer.deserialize(ns1_processDiscoveredEntity_processDiscoveredEntity_QNAME, (com.sun.xml.rpc.streaming.XMLReader)bodyReader, context);
    com.sun.xml.rpc.soap.message.SOAPBlockInfo bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_processDiscoveredEntity_processDiscoveredEntity_QNAME);
    bodyBlock.setValue(value);
    state.getRequest().setBody(bodyBlock);
  }

  /**
   * Runs after readFirstBodyElement, so the request body already holds the deserialized value the
   * chosen handler expects.
   */
  protected void processingHook(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    int opCode = state.getRequest().getOperationCode();
    switch (opCode) {
      case getAllAccessMethodsForAnEntityByID_OPCODE:
          invoke_getAllAccessMethodsForAnEntityByID(state);
        break;
      case getAllAccessMethodsForAnEntityByName_OPCODE:
          invoke_getAllAccessMethodsForAnEntityByName(state);
        break;
      case processDiscoveredEntity_OPCODE:
          invoke_processDiscoveredEntity(state);
        break;
      default:
        // Reports the code read again from the request, which matches opCode since nothing changes
        // it in between.
        throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(state.getRequest().getOperationCode()));
    }
  }

  /**
   * Returns null, so no default envelope encoding style is supplied; every operation here uses
   * literal serializers.
   */
  protected String getDefaultEnvelopeEncodingStyle() {
    return null;
  }

  /**
   * Empty string, the same encoding style passed to every serializer lookup in initialize.
   */
  public String getImplicitEnvelopeEncodingStyle() {
    return "";
  }

  /**
   * Maps an element name to its code without changing any request state; a null name gives -1, and
   * names other than the three request elements go to the base class.
   */
  public int getOpcodeForFirstBodyElementName(QName elementName) {
    if (elementName == null) {
      return -1;
    }
    if (elementName.equals(ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByID_QNAME)) {
      return getAllAccessMethodsForAnEntityByID_OPCODE;
    }
    else if (elementName.equals(ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByName_QNAME)) {
      return getAllAccessMethodsForAnEntityByName_OPCODE;
    }
    else if (elementName.equals(ns1_processDiscoveredEntity_processDiscoveredEntity_QNAME)) {
      return processDiscoveredEntity_OPCODE;
    }
    return super.getOpcodeForFirstBodyElementName(elementName);
  }

  /**
   * Finds the public EntityManagementService method for an opcode by name and exact parameter
   * types, for example two Strings for codes 0 and 1; any other opcode leaves the result null.
   */
  private Method internalGetMethodForOpcode(int opcode) throws ClassNotFoundException, java.lang.NoSuchMethodException {
    Class[] params = null;
    Method method = null;
    switch (opcode) {
      case getAllAccessMethodsForAnEntityByID_OPCODE:
          params = new Class[] { String.class, String.class };
          method = EntityManagementService.class.getMethod("getAllAccessMethodsForAnEntityByID", params);
        break;
      case getAllAccessMethodsForAnEntityByName_OPCODE:
          params = new Class[] { String.class, String.class };
          method = EntityManagementService.class.getMethod("getAllAccessMethodsForAnEntityByName", params);
        break;
      case processDiscoveredEntity_OPCODE:
          params = new Class[] { Entity.class };
          method = EntityManagementService.class.getMethod("processDiscoveredEntity", params);
        break;
    }

    return method;
  }

  /**
   * Cache of looked-up methods indexed by opcode, three slots for codes 0 to 2; each slot stays
   * null until its first request.
   */
  private java.lang.reflect.Method[] methodMap =  new Method[3];

  /**
   * Codes outside 0 to 2 return null instead of indexing past the array, e.g. -1 from
   * getOpcodeForFirstBodyElementName or 3. On a miss the method is looked up once and stored; the
   * cache is not synchronized, so concurrent first calls may each do the lookup.
   */
  public java.lang.reflect.Method getMethodForOpcode(int opcode) throws ClassNotFoundException, java.lang.NoSuchMethodException {
    if (opcode <= -1) return null;
    if (opcode >= 3) return null;
    if (methodMap[opcode] == null) {
      methodMap[opcode] = internalGetMethodForOpcode(opcode);
    }
    return methodMap[opcode];
  }

  /**
   * Prefix and URI pairs flattened into one array: the prefix ns0 is bound to the types namespace
   * used by every element name below.
   */
  protected String[] getNamespaceDeclarations() {
    return myNamespace_declarations;
  }

  /**
   * The list is empty, so no SOAP header is claimed as understood.
   */
  public QName[] getUnderstoodHeaders() {
    return understoodHeaderNames;
  }

  /**
   * Adds no step before handling and returns the base class's decision unchanged.
   */
  protected boolean preHandlingHook(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
    boolean handled = false;

    return super.preHandlingHook(state);
  }

  protected void postResponseWritingHook(com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

    super.postResponseWritingHook(state);
  }

  /**
   * Port name in the service namespace, which lacks the /types suffix carried by the element and
   * type names.
   */
  private static final QName portName = new QName("http://com.cydavik.cc.bl.webservice.service.entity", "EntityManagementService");
  /**
   * These codes are the switch cases, the methodMap indices and the values returned by
   * getOpcodeForFirstBodyElementName, so they must stay distinct and below methodMap's length of
   * three.
   */
  private static final int getAllAccessMethodsForAnEntityByID_OPCODE = 0;
  private static final int getAllAccessMethodsForAnEntityByName_OPCODE = 1;
  private static final int processDiscoveredEntity_OPCODE = 2;
  /**
   * Each fault serializer is created with the tie and wrapped by ReferenceableSerializerImpl;
   * initialize gives each the registry, so none may be used before the constructor finishes.
   */
  private final CombinedSerializer myEntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer = 
  new ReferenceableSerializerImpl(false,
    new EntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myEntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer = 
  new ReferenceableSerializerImpl(false,
    new EntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer(true, false));
  private final CombinedSerializer myEntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer = 
  new ReferenceableSerializerImpl(false,
    new EntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer(true, false));
  /**
   * Each operation has an element name and a TYPE name with identical namespace and local part:
   * the element name is matched against the incoming body and labels the block, while the TYPE
   * name selects the serializer in initialize.
   */
  private static final QName ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByID_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByID");
  private static final QName ns1_getAllAccessMethodsForAnEntityByID_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByID");
  /**
   * Literal serializer fields are assigned only in initialize and stay null until the constructor
   * has run it.
   */
  private CombinedSerializer ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer;
  /**
   * Response element name used as the body block name of a successful reply to opcode 0.
   */
  private static final QName ns1_getAllAccessMethodsForAnEntityByID_getAllAccessMethodsForAnEntityByIDResponse_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByIDResponse");
  private static final QName ns1_getAllAccessMethodsForAnEntityByIDResponse_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByIDResponse");
  private CombinedSerializer ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer;
  private static final QName ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByName_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByName");
  private static final QName ns1_getAllAccessMethodsForAnEntityByName_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByName");
  private CombinedSerializer ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer;
  /**
   * Response element name for opcode 1, labelling its reply block.
   */
  private static final QName ns1_getAllAccessMethodsForAnEntityByName_getAllAccessMethodsForAnEntityByNameResponse_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByNameResponse");
  private static final QName ns1_getAllAccessMethodsForAnEntityByNameResponse_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByNameResponse");
  private CombinedSerializer ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer;
  private static final QName ns1_processDiscoveredEntity_processDiscoveredEntity_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntity");
  private static final QName ns1_processDiscoveredEntity_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntity");
  private CombinedSerializer ns1_myEntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer;
  /**
   * Response element name for opcode 2, labelling its reply block.
   */
  private static final QName ns1_processDiscoveredEntity_processDiscoveredEntityResponse_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntityResponse");
  private static final QName ns1_processDiscoveredEntityResponse_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntityResponse");
  private CombinedSerializer ns1_myEntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer;
  private static final String[] myNamespace_declarations = new String[] {"ns0", "http://com.cydavik.cc.bl.webservice.service.entity/types"};
  private static final QName[] understoodHeaderNames = new QName[] {
    // qnames for headers
  };

  /**
   * Looks up each of the six literal serializers by empty encoding style, Java struct class and
   * TYPE name, then passes the same registry to the three fault serializers.
   */
  private void initialize(InternalTypeMappingRegistry registry) throws Exception {
    // The cast to CombinedSerializer fails if the registry returns another serializer kind for a
    // class and type pair.
    ns1_myEntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_processDiscoveredEntity_ResponseStruct.class, ns1_processDiscoveredEntityResponse_TYPE_QNAME);
    ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct.class, ns1_getAllAccessMethodsForAnEntityByID_TYPE_QNAME);
    ns1_myEntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_processDiscoveredEntity_RequestStruct.class, ns1_processDiscoveredEntity_TYPE_QNAME);
    ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct.class, ns1_getAllAccessMethodsForAnEntityByName_TYPE_QNAME);
    ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct.class, ns1_getAllAccessMethodsForAnEntityByIDResponse_TYPE_QNAME);
    ns1_myEntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct.class, ns1_getAllAccessMethodsForAnEntityByNameResponse_TYPE_QNAME);
    ((Initializable)myEntityManagementService_getAllAccessMethodsForAnEntityByID_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myEntityManagementService_getAllAccessMethodsForAnEntityByName_Fault_SOAPSerializer).initialize(registry);
    ((Initializable)myEntityManagementService_processDiscoveredEntity_Fault_SOAPSerializer).initialize(registry);
  }
}
