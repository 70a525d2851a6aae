/*
 * Returns the ServerSpaceUsage records from a space-usage check; the collection passed to the
 * constructor is kept by reference and handed back as-is by getSpaceUsages, null included.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.report.ServerSpaceUsage;

import java.util.Collection;

public class CheckServerSpaceUsageCommandResult extends AbstractCommandResult {
    private Collection<ServerSpaceUsage> spaceUsages;

    private static final long serialVersionUID = -3018405945670154264L;

    public CheckServerSpaceUsageCommandResult(Collection<ServerSpaceUsage> spaceUsages) {
        this.spaceUsages = spaceUsages;
    }

    public Collection<ServerSpaceUsage> getSpaceUsages() {
        return spaceUsages;
    }
    
}
