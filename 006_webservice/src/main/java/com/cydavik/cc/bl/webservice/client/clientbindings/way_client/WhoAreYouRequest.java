/*
 * Empty payload type: the request element carries no fields.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouRequest {
}
