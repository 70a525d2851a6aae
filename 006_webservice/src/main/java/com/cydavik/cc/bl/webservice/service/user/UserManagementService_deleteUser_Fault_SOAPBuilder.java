/*
 * Holds a SOAPFaultInfo and a pending fault detail, and copies the detail into the fault when
 * initialize runs.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class UserManagementService_deleteUser_Fault_SOAPBuilder
implements SOAPInstanceBuilder
{

public int memberGateType(int index)
{
return 18;
}

public void construct()
{
}

public void setMember(int index, Object member)
{
// Each call overwrites the earlier index and detail, so only the last member given is kept.
this.index = index;
detail = member;
}

public void initialize()
{
// Only index 0 sets the detail; with the constructor's -1 or any other index, nothing happens.
switch(index)
{
case 0: // '\0'
instance.setDetail(detail);
return;
}
}

public void setInstance(Object instance)
{
this.instance = (SOAPFaultInfo)instance;
}

public Object getInstance()
{
return instance;
}

public UserManagementService_deleteUser_Fault_SOAPBuilder()
{
instance = null;
index = -1;
}

private SOAPFaultInfo instance;
private Object detail;
private int index;
private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;
}
