/*
 * Holds a fault detail value until initialize copies it into the SOAPFaultInfo passed to
 * setInstance. setMember keeps only the most recent index and value. Only index 0 leads to
 * setDetail, and any other index leaves the fault unchanged. When index 0 was set, setInstance
 * must come before initialize, because a null instance throws.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class UserManagementService_getUser_Fault_SOAPBuilder
  implements SOAPInstanceBuilder
{
  private SOAPFaultInfo instance = null;
  private Object member;
  private int memberIndex = -1;
  private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;
  
  public int memberGateType(int index)
  {
    return 18;
  }
  
  public void construct() {}
  
  public void setMember(int index, Object obj)
  {
    memberIndex = index;
    member = obj;
  }
  
  public void initialize()
  {
    switch (memberIndex)
    {
    case 0: 
      instance.setDetail(member);
      break;
    }
  }
  
  public void setInstance(Object obj)
  {
    instance = ((SOAPFaultInfo)obj);
  }
  
  public Object getInstance()
  {
    return instance;
  }
}
