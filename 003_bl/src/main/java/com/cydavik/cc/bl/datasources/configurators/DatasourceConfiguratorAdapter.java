/*
 * Gives do-nothing defaults for every hook, so subclasses override only what they need; it reports
 * no sources.
 */
package com.cydavik.cc.bl.datasources.configurators;

import com.cydavik.cc.bl.datasources.DatasourceInfo;

public class DatasourceConfiguratorAdapter implements DatasourceConfigurator {

	@Override
	public DatasourceInfo[] getSources() {
		// An empty array rather than null, so callers can loop over the result without a null
		// check.
		return new DatasourceInfo[0];
	}

	@Override
	public void beforeApply() {
	}

	@Override
	public void afterApply(Exception e) {
	}

	@Override
	public void beforeRemove() {
	}

	@Override
	public void afterRemove(Exception e) {
	}

	@Override
	public String getName() {
		// getClass() gives the runtime subclass, so each subclass reports its own fully qualified
		// name.
		return this.getClass().getName();
	}

}
