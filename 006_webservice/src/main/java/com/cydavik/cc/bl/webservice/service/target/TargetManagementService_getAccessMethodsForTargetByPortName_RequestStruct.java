/*
 * Plain bean holding the two request strings, String_1 and String_2, which the request literal
 * serializer maps to elements of the same names.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct {
  protected java.lang.String String_1;
  protected java.lang.String String_2;

  public TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct() {
  }

  /**
   * Assigns the arguments in order; nulls are kept as given.
   */
  public TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct(java.lang.String string_1, java.lang.String string_2) {
    String_1 = string_1;
    String_2 = string_2;
  }

  public java.lang.String getString_1() {
    return String_1;
  }

  public void setString_1(java.lang.String string_1) {
    String_1 = string_1;
  }

  public java.lang.String getString_2() {
    return String_2;
  }

  public void setString_2(java.lang.String string_2) {
    String_2 = string_2;
  }
}
