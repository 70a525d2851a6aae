/*
 * Plain bean carrying the AccessMethod array for this response; its literal serializer fills it on
 * read and emits one element per entry on write.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct {
  /**
   * Held by reference with no copy; null until set.
   */
  protected com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result;

  public TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct() {
  }

  public TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct(com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
    this.result = result;
  }

  public com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] getResult() {
    return result;
  }

  public void setResult(com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
    this.result = result;
  }
}
