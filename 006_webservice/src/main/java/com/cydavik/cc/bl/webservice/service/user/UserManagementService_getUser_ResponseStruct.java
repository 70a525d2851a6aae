/*
 * Holds the single CCSGUser returned by getUser; its literal serializer fills it through setResult
 * and reads it through getResult, and the no-arg constructor leaves it null.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

public class UserManagementService_getUser_ResponseStruct
{
  protected CCSGUser result;
  
  public UserManagementService_getUser_ResponseStruct() {}
  
  public UserManagementService_getUser_ResponseStruct(CCSGUser result)
  {
    this.result = result;
  }
  
  public CCSGUser getResult()
  {
    return result;
  }
  
  public void setResult(CCSGUser result)
  {
    this.result = result;
  }
}
