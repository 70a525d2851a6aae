/*
 * Checked exception in the appliance-group family, raised for the already-exists case and
 * catchable as ApplianceGroupException.
 */
package com.cydavik.cc.bl.appliance.security.group.appliance.exceptions;

public class ApplianceGroupAlreadyExistsException extends ApplianceGroupException
{
  /**
   * A fixed serialVersionUID keeps earlier serialized instances readable; changing it breaks their
   * deserialization.
   */
  private static final long serialVersionUID = 3256442486749542708L;
  public ApplianceGroupAlreadyExistsException(String message)
  {
    super(message);
  }
  public ApplianceGroupAlreadyExistsException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
  public ApplianceGroupAlreadyExistsException(Throwable throwable)
  {
    super(throwable);
  }
}
