/*
 * Plain bean carrying one AccessMethod array, which the matching literal serializer fills on read
 * and walks on write.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct {
  /**
   * Stored and returned by reference without copying; null after the no-argument constructor until
   * setResult runs.
   */
  protected com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result;

  public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct() {
  }

  public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct(com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
    this.result = result;
  }

  public com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] getResult() {
    return result;
  }

  public void setResult(com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
    this.result = result;
  }
}
