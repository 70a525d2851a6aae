package com.cydavik.cc.bl.jms.messages;

import java.io.Serializable;

/**
 * A message to publish on a JMS topic, with the JMS delivery settings to use for it.
 */
public interface CCMessage extends Serializable {

	public String getTopic();

	public String getCorrelationID();

	/** javax.jms.DeliveryMode value: 1 non persistent, 2 persistent. */
	public int getDeliveryMode();

	/**
	 * JMS priority from 0 (lowest) to 9 (highest).
	 */
	public int getPriority();

	/** Time to live in milliseconds, 0 for unlimited. */
	public long getTimeToLive();
}
