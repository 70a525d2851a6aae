/*
 * Empty public class with no fields or methods, so instances carry no data.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouType {
	
}
