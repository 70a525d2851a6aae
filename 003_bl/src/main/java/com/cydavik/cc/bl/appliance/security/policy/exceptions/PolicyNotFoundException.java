package com.cydavik.cc.bl.appliance.security.policy.exceptions;

/**
 * Checked PolicyException subtype for a missing policy, built from a message, a cause or both.
 */
public class PolicyNotFoundException extends PolicyException
{
  private static final long serialVersionUID = 3545517296438360374L;
  public PolicyNotFoundException(String message)
  {
    super(message);
  }
  public PolicyNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
  public PolicyNotFoundException(Throwable throwable)
  {
    super(throwable);
  }
}
