/*
 * Declares expanding a template string against variables, given as a Velocity Context or a raw
 * Map, and checking a template without variables, with failures typed as TemplateException.
 */
package com.cydavik.cc.bl.template;

import com.cydavik.cc.bl.template.exceptions.TemplateException;

import java.util.Map;

import org.apache.velocity.context.Context;

public interface TemplateProcessor {
	public String processTemplate(String templateName, String template, Context templateContext)
			throws TemplateException;

	public void validateTemplate(String templateName, String template)
			throws TemplateException;

	public String processTemplate(String templateName, String template, Map templateContext) throws TemplateException;
}
