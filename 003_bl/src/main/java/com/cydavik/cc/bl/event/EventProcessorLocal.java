package com.cydavik.cc.bl.event;

import javax.ejb.EJBLocalObject;

/**
 * EventProcessorBean Local Interface.
 */
public interface EventProcessorLocal extends EJBLocalObject,
	EventProcessor
{
}
