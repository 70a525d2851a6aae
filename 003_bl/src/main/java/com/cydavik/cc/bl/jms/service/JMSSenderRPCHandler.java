package com.cydavik.cc.bl.jms.service;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCMessage;
import com.cydavik.cc.bl.jms.objects.JMSSenderManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JMSSenderRPCHandler {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private JMSSenderManager delegate;
    private String cryptKey = "<SESSION_ENCRYPTION_KEY>";

    public JMSSenderRPCHandler (JMSSenderManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Send a message to a topic.
     * 
     * @param message
     * @param topic
     * @throws JMSSenderException
     */
    public void sendMessage(Serializable message, String topic, String cryptData) throws JMSSenderException {
        if(verifyCryptData(cryptData)){
            this.delegate.sendMessageLocal(message, topic);
        } else {
            if(this.logger.isEnabledFor(Level.ERROR) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent")) // no error log when the message is itself a log event
                this.logger.error(CommandCenterJbossMessages.getString("JMSSenderRPCHandler.LOG_UNABLE_TO_VERIFY_CRYPT_DATA"));
            throw new JMSSenderException(CommandCenterJbossMessages.getString("JMSSenderRPCHandler.LOG_UNABLE_TO_VERIFY_CRYPT_DATA"));
        }
    }
    
    /**
     * Send message
     * 
     * @param message
     * @throws JMSSenderException
     */
    public void sendMessage(CCMessage message, String cryptData) throws JMSSenderException {
        if(verifyCryptData(cryptData)){
            this.delegate.sendMessageLocal(message);
        } else {
            if(this.logger.isEnabledFor(Level.ERROR) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent")) // no error log when the message is itself a log event
                this.logger.error(CommandCenterJbossMessages.getString("JMSSenderRPCHandler.LOG_UNABLE_TO_VERIFY_CRYPT_DATA"));
            throw new JMSSenderException(CommandCenterJbossMessages.getString("JMSSenderRPCHandler.LOG_UNABLE_TO_VERIFY_CRYPT_DATA"));
        }
    }
    
    private boolean verifyCryptData(String cryptData) {
        if (cryptData == null)
            return false;
        
        // JMSSenderObject on the sending node sends the crypt key encrypted with itself
        try {
            return cryptKey.equals(new EncryptDecryptUtil(cryptKey).decrypt(cryptData));
        } catch (Exception e) {
            return false;
        }
    }
}
