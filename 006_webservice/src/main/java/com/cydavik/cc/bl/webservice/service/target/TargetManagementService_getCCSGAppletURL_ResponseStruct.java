/*
 * Holds the URLObject returned by getCCSGAppletURL. Its serializer fills it through setResult and
 * reads it through getResult, and it stays null when no "result" element was read.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getCCSGAppletURL_ResponseStruct {
	protected com.cydavik.cc.bl.webservice.service.target.objects.URLObject result;

	public TargetManagementService_getCCSGAppletURL_ResponseStruct() {
	}

	public TargetManagementService_getCCSGAppletURL_ResponseStruct(
				com.cydavik.cc.bl.webservice.service.target.objects.URLObject result) {
		this.result = result;
	}

	public com.cydavik.cc.bl.webservice.service.target.objects.URLObject getResult() {
		return result;
	}

	public void setResult(com.cydavik.cc.bl.webservice.service.target.objects.URLObject result) {
		this.result = result;
	}
}
