package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;

/**
 * Base class for task data objects that execute commands.
 *
 */
public abstract class AbstractCommandExecutingTaskData 
{
	/**
	 * Request context.
	 */
	protected CCRequestContext requestContext;
	
    /**
     * Security context.
     */
    protected CCSecurityContext securityContext;
	

    /**
     * Constructs the task data from the parameters.
     * 
     * @param requestContext 
     * @param securityContext
     */
    public AbstractCommandExecutingTaskData( CCRequestContext requestContext, CCSecurityContext securityContext )
    {
        // Both contexts are stored as given, with no null check or copy. The handler's
        // buildSession skips associating either one when it is null.
        this.requestContext = requestContext;
        this.securityContext = securityContext;
    }

    /**
     * Returns the requestContext.
     * 
     * @return CCRequestContext - the context of the request.
     */
    public CCRequestContext getRequestContext()
    {
        // Returns the stored reference itself, so callers share it with the task data.
        return requestContext;
    }

    /**
     * Returns the securityContext.
     * 
     * @return CCSecurityContext - the security context of the request.
     */
    public CCSecurityContext getSecurityContext()
    {
        // Returns the stored reference, which may be null. BookmarkUserCleanerTaskHandler
        // dereferences it without a check.
        return securityContext;
    }
}
