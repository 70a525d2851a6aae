/*
 * Declares the single operation for handing a MailProcessorMessage off to be sent, reporting
 * failure as MailSenderException.
 */
package com.cydavik.cc.bl.mail;

import com.cydavik.cc.bl.mail.exceptions.MailSenderException;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;

/**
 * Minimal Mail sender interface
 */

public interface MailSender {
    void sendMessage(MailProcessorMessage message) throws MailSenderException;
}
