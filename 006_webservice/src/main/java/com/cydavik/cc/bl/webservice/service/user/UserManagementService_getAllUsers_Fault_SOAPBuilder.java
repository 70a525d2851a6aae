/*
 * Rebuilds a SOAPFaultInfo whose detail is resolved later: setMember stores the value for index 0,
 * and initialize then copies it into the fault via setDetail. setInstance must be called before
 * initialize, since instance starts null.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;

public final class UserManagementService_getAllUsers_Fault_SOAPBuilder
  implements SOAPInstanceBuilder
{
  private SOAPFaultInfo instance = null;
  private Object member_0;
  private int memberIndex = -1;
  
  public int memberGateType(int index)
  {
    return 18;
  }
  
  

  public void construct()
  {
  }
  
  

  public void setMember(int index, Object member)
  {
    // Only the last index is remembered, so initialize applies member_0 only if the most recent
    // call used index 0.
    memberIndex = index;
    switch (memberIndex) {
    case 0: 
      member_0 = member;
      break;
    }
  }
  

  public void initialize()
  {
    switch (memberIndex) {
    case 0: 
      instance.setDetail(member_0);
      break;
    }
  }
  
  

  public void setInstance(Object o)
  {
    instance = ((SOAPFaultInfo)o);
  }
  
  public Object getInstance()
  {
    return instance;
  }
  


  private static final int USER_MANAGEMENT_EXCEPTION_INDEX = 0;
}
