/*
 * Describes a named set of datasources, with hooks around applying and removing them.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.datasources.DatasourceInfo;

public interface DatasourceConfigurator {
	public String getName();
	public DatasourceInfo[] getSources();
	public void beforeApply();
	public void afterApply(Exception e);
	public void beforeRemove();
	public void afterRemove(Exception e);
}
