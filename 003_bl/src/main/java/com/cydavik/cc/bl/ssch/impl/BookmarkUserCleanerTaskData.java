/*
 * Task payload for the bookmark user cleaner: the request and security contexts kept by the
 * parent, plus an optional HTTP session that the handler invalidates when it logs the user out.
 */
package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;

import javax.servlet.http.HttpSession;

public class BookmarkUserCleanerTaskData  extends AbstractCommandExecutingTaskData {

	private HttpSession session;
	
	public BookmarkUserCleanerTaskData(CCRequestContext requestContext,
			CCSecurityContext securityContext) {
		// Leaves the HTTP session null, so the handler skips invalidation.
		super(requestContext, securityContext);
	}
	
	public BookmarkUserCleanerTaskData(CCRequestContext requestContext, CCSecurityContext securityContext, HttpSession session) {
		super(requestContext, securityContext);
		this.session = session;
	}

	
	public HttpSession getSession() {
		return session;
	}

	
	
	
}
