/*
 * Local EJB view that combines the container's local-object interface with the template
 * operations.
 */
package com.cydavik.cc.bl.template;

import javax.ejb.EJBLocalObject;

public interface TemplateProcessorLocal extends EJBLocalObject, TemplateProcessor {
}
