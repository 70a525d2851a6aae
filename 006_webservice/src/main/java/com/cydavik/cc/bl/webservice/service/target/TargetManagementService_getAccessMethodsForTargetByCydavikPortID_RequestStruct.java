/*
 * Holds the two string parameters of the by-port-ID access-methods request; the literal serializer
 * fills them through the no-argument constructor and the setters.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct {
   /**
    * Read and written as the String_1 element, which always comes before String_2.
    */
   protected String String_1;
   protected String String_2;
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct() {
   }
   
   public TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct(
      String String_1, 
      String String_2) {
      this.String_1 = String_1; 
      this.String_2 = String_2; 
   }
   
   public String getString_1(){
       return String_1;
   }

   public void setString_1(String String_1){
       this.String_1 = String_1;
   }

   public String getString_2(){
       return String_2;
   }

   public void setString_2(String String_2){
       this.String_2 = String_2;
   }

}
