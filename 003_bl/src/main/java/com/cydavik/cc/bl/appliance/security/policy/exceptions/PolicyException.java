package com.cydavik.cc.bl.appliance.security.policy.exceptions;

import com.cydavik.cc.bl.appliance.exceptions.ApplianceException;

/**
 * Base checked exception for policy failures, placed under ApplianceException so appliance-level
 * handlers also catch it.
 */
public class PolicyException extends ApplianceException
{
  private static final long serialVersionUID = 3257290231723145017L;
  public PolicyException(String message)
  {
    super(message);
  }
  public PolicyException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
  public PolicyException(Throwable throwable)
  {
    super(throwable);
  }

}
