/*
 * Holds the AccessMethod array returned by getAccessMethodsForTarget, filled by the response
 * serializer or by the constructor. The array is stored and handed out by reference, never copied,
 * and may be null.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getAccessMethodsForTarget_ResponseStruct {
	protected com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result;

	public TargetManagementService_getAccessMethodsForTarget_ResponseStruct() {
	}

	public TargetManagementService_getAccessMethodsForTarget_ResponseStruct(
				com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
		this.result = result;
	}

	public com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] getResult() {
		return result;
	}

	public void setResult(com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[] result) {
		this.result = result;
	}
}
