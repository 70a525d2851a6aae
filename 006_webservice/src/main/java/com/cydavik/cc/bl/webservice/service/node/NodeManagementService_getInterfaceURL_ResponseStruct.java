/*
 * Carries the single URLObject result of a getInterfaceURL call. The response serializer sets and
 * reads it, and it stays null when the response has no result element.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;

public class NodeManagementService_getInterfaceURL_ResponseStruct {

	protected URLObject result;
	

	public NodeManagementService_getInterfaceURL_ResponseStruct() 
	{
	}

	public NodeManagementService_getInterfaceURL_ResponseStruct(URLObject result) 
	{
		this.result = result;
	}

	
	public URLObject getResult() { return result; }
	public void setResult(URLObject result) { this.result = result; } 
	

}
