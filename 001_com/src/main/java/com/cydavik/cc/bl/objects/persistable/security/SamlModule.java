/*
 * Authorization module type that adds nothing to its policy module parent.
 */
package com.cydavik.cc.bl.objects.persistable.security;

public class SamlModule extends JaasPolicyModule implements AuthorizationModule
{
	private static final long serialVersionUID = -261229746215286082L;

}
