package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Asks clients to refresh their cached nodes.
 */
public class NodeCacheRefreshEvent extends CCEvent {
	/**
	 * Carries no node keys, so it cannot name a subset of nodes.
	 */
	private static final long serialVersionUID = -4032825021804579450L;
}
