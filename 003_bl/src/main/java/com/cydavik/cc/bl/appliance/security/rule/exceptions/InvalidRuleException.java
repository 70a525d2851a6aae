package com.cydavik.cc.bl.appliance.security.rule.exceptions;

/**
 * Checked RuleException subtype for the invalid-rule case, with message, cause and
 * message-plus-cause constructors.
 */
public class InvalidRuleException extends RuleException 
{
  private static final long serialVersionUID = 3258416127217709369L;
  
  public InvalidRuleException(String message)
  {
    super(message);
  }
  public InvalidRuleException(Throwable throwable)
  {
    super(throwable);
  }
  public InvalidRuleException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
