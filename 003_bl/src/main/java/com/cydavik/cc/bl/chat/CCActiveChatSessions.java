package com.cydavik.cc.bl.chat;

import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

public class CCActiveChatSessions extends ServiceMBeanSupport implements CCActiveChatSessionsMBean {
	
	protected CCActiveChatSessionsObject chatSessions;
	protected String jndiName;
	
	/**
	 * @jmx.managed-attribute description = "The JNDI where CCActiveChatSessionsObject is bound"
   		 access = "read-write"
	 */
	public void setJndiName(String jndiName) {
		// do not allow change of the name if the service is in started or starting state
		if (getState() == STARTED || getState() == STARTING) {
			return;
		}
		this.jndiName = jndiName;
	}

	/**
	 * @jmx.managed-attribute access="read-only"
     */
	public String getJndiName() {
		return jndiName;
	}
	
	/**
	 * The holder is created before binding so the bound object is never null.
	 */
	protected void startService() throws Exception {
		log.debug("Starting CCActiveChatSessions service");
		chatSessions = new CCActiveChatSessionsObject();
		bind();
	}
	
	/**
	 * Overrides stop itself, so open chat sessions are terminated whenever the service stops.
	 */
	public void stop() {
		log.debug("Stoppping CCActiveChatSessions service");
		destroyChatSessions();
		super.stop();
	}
	
	protected void stopService() throws Exception {
		unbind();
	}
	
	private void bind() throws NamingException {
		InitialContext ctx = new InitialContext();
		Name fullName = ctx.getNameParser("").parse(jndiName);
		// check whether the object is already bound
		Object obj = NonSerializableFactory.lookup(fullName);
		// Replaces any holder already bound under the name, so a restart binds the current one.
		if (obj != chatSessions) {
			log.info("Bind " + this.getClass() + " with jndi name=" + fullName);
			NonSerializableFactory.rebind(fullName, chatSessions, true);
		}
	}
	
	private void unbind() {
        try {
            InitialContext ctx = new InitialContext();
            Name fullName = ctx.getNameParser("").parse(jndiName);
            NonSerializableFactory.unbind(fullName);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
    }
	
	/**
	 * @jmx.managed-operation
	 */
	public String[] getNodesWithOpenChatSessions() {
		
		Set openSessions = chatSessions.getNodesWithOpenChatSessions();
		
		// A single empty string stands for no open sessions or a lookup failure.
		if (openSessions == null) {
			return new String[] {""};
		} 
		
		String[] names = new String[openSessions.size()];
		return (String[]) openSessions.toArray(names);
	}

		
	/**
	 * @jmx.managed-operation
	 */
	public void destroyChatSessions() {
		chatSessions.terminateActiveChatSessions();
	}
}
