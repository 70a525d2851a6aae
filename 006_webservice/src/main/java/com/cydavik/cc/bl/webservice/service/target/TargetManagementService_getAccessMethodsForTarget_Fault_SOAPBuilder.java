/*
 * Fills a SOAPFaultInfo during deserialization by recording one decoded member and, in initialize,
 * copying it into the fault's detail when its index is that of TargetManagementException.
 * setInstance must be called before initialize, because instance starts as null.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class TargetManagementService_getAccessMethodsForTarget_Fault_SOAPBuilder
   implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {
   private SOAPFaultInfo instance = null;
   private Object member;
   private int memberIndex = -1;
   private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
   
   public int memberGateType(int memberIndex) {
      return 18;
   }
   
   public void construct() {}
   /**
    * Only records the values; the last call wins, and nothing reaches the fault until initialize
    * runs.
    */
   public void setMember(int memberIndex, Object member) {
      this.memberIndex = memberIndex;
      this.member = member;
   }
   
   /**
    * Any other index leaves the fault's detail unchanged.
    */
   public void initialize() {
      switch (memberIndex) {
      case COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX:
         instance.setDetail(member);
         break;
      }
      
   }
   
   public void setInstance(Object obj) {
      this.instance = (SOAPFaultInfo)obj;
   }
   
   public Object getInstance() {
      return instance;
   }
}
