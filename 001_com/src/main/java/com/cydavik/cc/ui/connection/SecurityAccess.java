package com.cydavik.cc.ui.connection;

 /**
  * Lets a caller ask ahead of time whether a named UI method may run.
  */
 public interface SecurityAccess
{
	/**
	 * Check if the string representation of this class, method has permission to execute this method
	 * 
	 * @param method method to validate
	 * @return true if the method has execution permission, false otherwise 
	 */	
	public boolean hasPermissionOverMethod(String method);
}
