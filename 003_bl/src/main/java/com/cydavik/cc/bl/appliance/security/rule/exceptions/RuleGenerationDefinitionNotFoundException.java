package com.cydavik.cc.bl.appliance.security.rule.exceptions;

/**
 * Checked RuleException subtype for when a rule generation definition cannot be found, built from
 * a message, a cause or both.
 */
public class RuleGenerationDefinitionNotFoundException extends RuleException 
{
  private static final long serialVersionUID = 3256726160665818932L;
  
  public RuleGenerationDefinitionNotFoundException(String message)
  {
    super(message);
  }
  
  public RuleGenerationDefinitionNotFoundException(Throwable throwable)
  {
    super(throwable);
  }
  
  public RuleGenerationDefinitionNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

}
