/*
 * Implements the template operations as a session bean backed by its own Velocity engine, which is
 * set up to load nothing from disk, so templates arrive only as strings. setSessionContext and
 * ejbActivate build the engine and logger, and ejbPassivate drops them, so calls work only between
 * those points. Expansion falls back to the unexpanded text on failure, while validation turns
 * Velocity errors into TemplateException.
 */
package com.cydavik.cc.bl.template;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.template.exceptions.TemplateException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class TemplateProcessorBean implements SessionBean, TemplateProcessor {

    // Implementation-Specific variable
    private static final long serialVersionUID = 3256722892212482358L;
    /**
     * Null until setSessionContext or ejbActivate runs initVelocity, and null again after
     * ejbPassivate.
     */
    private VelocityEngine velocityEngine;

    @SuppressWarnings("rawtypes") // API defined
    @Override
    public String processTemplate(String templateName, String template,
            Map templateContext) throws TemplateException {
        // Wraps the map in a VelocityContext and delegates, so map callers get the same
        // fallback-on-failure result as the Context overload.
        return processTemplate(templateName, template, new VelocityContext(templateContext));
    }

    @Override
    public String processTemplate(String templateName, String template,
    		Context templateContext) throws TemplateException {
        try {
        	final StringWriter writer = new StringWriter(1024);

        	// templateName only labels the template in Velocity's error reports; the text itself
        	// is evaluated inline.
        	final boolean success =
        	    this.velocityEngine.evaluate(templateContext, writer, templateName,
        	        template);
        	// A false result means Velocity could not render it, so the caller gets back the raw
        	// template, for example "Hi $name" returned exactly as passed in.
        	if (!success) {
        	    return template;
        	}

        	return writer.toString();
        } catch (Exception e) {
        	// Logs the cause through the message bundle, then returns the template, so failures
        	// inside the try are not rethrown to the caller.
        	if (this.logger.isEnabledFor(Level.ERROR)) {
        		this.logger.error(CommandCenterCoreMessages.getString(
        					"com.cydavik.cc.bl.template.TemplateProcessorBean.LOG_BUILD_TEMPLATE_EXCEPTION",
        					new String[] {e.getMessage()}), e);
		    }
            // something went wrong, don't allow processing to abort
        	// return template without expanding variables
        	return template;
        }
    }

    @Override
    public void validateTemplate(String templateName, String template)
    		throws TemplateException {
        try {
            // Renders against an empty context and discards the output; only whether Velocity
            // raises an error matters.
            this.velocityEngine.evaluate(new VelocityContext(), new StringWriter(1024), templateName, template);
        	} catch (MethodInvocationException ex) {
        	    throw new TemplateException(ex);
        	} catch (ResourceNotFoundException ex) {
        	    throw new TemplateException(ex);
        	} catch (ParseErrorException ex) {
        	    throw new TemplateException(ex);
        	} catch (org.apache.velocity.exception.VelocityException ex) { // Velocity 1.7 wraps I/O failures in it
        	    throw new TemplateException(ex);
        	}
    }

    /* SessionContext methods */
    private SessionContext mySessionCtx;

    /** logger for this class */
    private Logger logger;

    public void ejbCreate() throws CreateException {
    }

    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    @Override
    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
        // The logger is set before initVelocity so it exists even if engine setup fails; setup
        // errors become EJBException because this method cannot declare checked ones.
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
        try {
            initVelocity();
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    @Override
    public void ejbActivate() {
        this.logger = LoggerFactory.getLogger(this.getClass().getName());
        try {
            initVelocity();
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    @Override
    public void ejbPassivate() {
        this.logger = null;
        this.velocityEngine = null;
    }

    @Override
    public void ejbRemove() {
    }

    private void initVelocity() throws Exception {
        this.velocityEngine = new VelocityEngine();

        this.velocityEngine.setProperty("runtime.log.logsystem.class",
                "org.apache.velocity.runtime.log.NullLogSystem");

        this.velocityEngine.setProperty("ISO-8859-1", "UTF-8");
        this.velocityEngine.setProperty("output.encoding", "UTF-8");

        // tell velocity not to try to fetch templates from disk resources
        this.velocityEngine.setProperty("resource.loader", "");

        // run init() to complete velocity initialization
        this.velocityEngine.init();
    }

}
