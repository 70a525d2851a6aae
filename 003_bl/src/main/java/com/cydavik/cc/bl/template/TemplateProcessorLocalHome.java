package com.cydavik.cc.bl.template;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface; create returns a processor whose setSessionContext has already built the
 * Velocity engine.
 */
public interface TemplateProcessorLocalHome extends EJBLocalHome {

    /**
     * Create method.
     *
     * @return a TemplateProcessorLocal.
     * @throws CreateException If an error occurs creating the bean.
     */
    public TemplateProcessorLocal create () throws CreateException;

}
