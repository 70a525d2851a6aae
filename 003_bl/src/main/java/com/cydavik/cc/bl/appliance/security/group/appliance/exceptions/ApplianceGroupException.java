/*
 * Base checked exception for appliance-group failures, placed under ApplianceException so one
 * handler can catch group errors with other appliance errors.
 */
package com.cydavik.cc.bl.appliance.security.group.appliance.exceptions;

import com.cydavik.cc.bl.appliance.exceptions.ApplianceException;

public class ApplianceGroupException extends ApplianceException
{
  /**
   * A fixed serialVersionUID keeps serialized instances compatible across builds; changing it
   * breaks reading ones already written.
   */
  private static final long serialVersionUID = 3761687892447017014L;
  public ApplianceGroupException(String message)
  {
    super(message);
  }
  public ApplianceGroupException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
  public ApplianceGroupException(Throwable throwable)
  {
    super(throwable);
  }
}
