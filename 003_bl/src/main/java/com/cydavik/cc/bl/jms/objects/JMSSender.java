package com.cydavik.cc.bl.jms.objects;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCMessage;

import java.io.Serializable;
import java.util.Collection;

/**
 * Publishes messages on JMS topics, on this node only (local) or on every node of the cluster.
 */
public interface JMSSender
{
	/**
	 * Reaches every node of the cluster, with the object sent on the given topic.
	 */
	public void sendMessageOnCluster(Serializable object, String topic) throws JMSSenderException;

	public void sendMessageOnCluster(CCMessage message) throws JMSSenderException;

	/**
	 * Delivered only on this node.
	 */
	public void sendMessageLocal(Serializable object, String topic) throws JMSSenderException;

	public void sendMessageLocal(CCMessage message) throws JMSSenderException;

	/**
	 * Sends each message of the collection on the given topic, on this node only.
	 */
	public void sendMessageLocal(Collection messages, String topic) throws JMSSenderException;
}
