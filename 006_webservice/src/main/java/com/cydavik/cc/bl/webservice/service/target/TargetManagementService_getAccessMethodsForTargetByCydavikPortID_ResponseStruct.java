/*
 * Holds the AccessMethod array returned by the by-port-ID call; its literal serializer always sets
 * an array, zero-length when no result elements arrive.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;

public class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct {
   protected AccessMethod[] result;
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct() {
   }
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct(
      AccessMethod[] result) {
      this.result = result; 
   }
   
   public AccessMethod[] getResult(){
       return result;
   }

   public void setResult(AccessMethod[] result){
       this.result = result;
   }

}
