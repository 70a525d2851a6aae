/*
 * Keeps the target SOAPFaultInfo and one pending detail member, and sets that detail on the fault
 * only when initialize runs.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class UserManagementService_editUser_Fault_SOAPBuilder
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
// A later call replaces both the stored index and the stored member.
this.index = index;
detail = member;
}

public void initialize()
{
// Index 0 is the only case handled, so the initial -1 or any other index leaves the fault
// untouched.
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

public UserManagementService_editUser_Fault_SOAPBuilder()
{
instance = null;
index = -1;
}

private SOAPFaultInfo instance;
private Object detail;
private int index;
private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;
}
