/*
 * Checked exception for the not-found case of appliance groups, a subtype of
 * ApplianceGroupException carrying a message, a cause or both.
 */
package com.cydavik.cc.bl.appliance.security.group.appliance.exceptions;

public class ApplianceGroupNotFoundException extends ApplianceGroupException
{
  private static final long serialVersionUID = 3257845463552962868L;
  public ApplianceGroupNotFoundException(String message)
  {
    super(message);
  }
  public ApplianceGroupNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
  public ApplianceGroupNotFoundException(Throwable throwable)
  {
    super(throwable);
  }
}
