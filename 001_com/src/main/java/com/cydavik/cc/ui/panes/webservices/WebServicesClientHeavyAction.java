/*
 * Runs a long-running Swing action through a GlassGuiBlockingExecutable, which lets each subclass
 * supply UI and non-UI steps as four abstract hooks. A click reaches the executable's
 * invokeAction. preExecute starts the main pane's progress display with getStatusMessage() and
 * then runs doInitUILogic. execute returns the result of doNonUILogic. postExecute stops the
 * progress display, with a message if one was set, and passes that result to doUpdateUILogic.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.blocking.GlassGuiBlockingExecutable;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class WebServicesClientHeavyAction extends AbstractAction {
    /**
     * One executable is created per action in the constructor and reused for every invocation.
     */
    protected WebServicesClientHeavyActionExecutable executable;
    protected ConfigureWebServicesClientContext wsContext;
    protected CCContext ctx;
    
    public WebServicesClientHeavyAction(CCContext ctx, 
            ConfigureWebServicesClientContext wsContext, String title){
        super(title);
        this.ctx = ctx;
        this.wsContext = wsContext;
        this.executable = new WebServicesClientHeavyActionExecutable(ctx);
    }

    public void actionPerformed(ActionEvent e) {
        invokeAction();
    }
    
    public void invokeAction(){
        executable.invokeAction();
    }
    
    protected abstract String getStatusMessage();

    protected abstract void doInitUILogic();
    
    protected abstract Object doNonUILogic();
    
    protected abstract void doUpdateUILogic(Object obj);
    
    private class WebServicesClientHeavyActionExecutable extends GlassGuiBlockingExecutable{
        
        /**
         * One-shot message: null makes postExecute call stopProgressing() with no text, and a set
         * value is used once and then cleared.
         */
        protected String stopProgressingMessage = null;
        
        public WebServicesClientHeavyActionExecutable(CCContext ctx) {
            super(ctx);
        }

        protected String getStatusMessage() {
            return WebServicesClientHeavyAction.this.getStatusMessage();
        }

        @Override
        protected void preExecute() {
            wsContext.getMainPane().startProgressing(getStatusMessage());
            doInitUILogic();
        }

        @Override
        // utility/heavy weight logic here...
        protected Object execute() {
            return doNonUILogic();
        }

        @Override
        protected void postExecute(Object obj) {
            if(stopProgressingMessage == null){
                wsContext.getMainPane().stopProgressing();                
            }else{
                wsContext.getMainPane().stopProgressing(stopProgressingMessage);
                // Clearing here makes the next run fall back to the plain stop unless a message is
                // set again.
                stopProgressingMessage = null;
            }
            doUpdateUILogic(obj);
        }

        @Override
        protected Component getGuiComponent() {
            // The executable is given the options component of the web-services context as its GUI
            // component.
            return wsContext.getOptionComponent();
        }        
    }

    /**
     * Affects only the next postExecute, so it must be called before that run finishes, for
     * example from doNonUILogic.
     */
    public void setStopProgressingMessage(String stopProgressingMessage) {
        this.executable.stopProgressingMessage = stopProgressingMessage;
    }
}
