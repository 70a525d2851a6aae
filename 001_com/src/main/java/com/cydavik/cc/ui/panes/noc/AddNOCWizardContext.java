package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizardContext;

/**
*
* NOC add wizard context.
*
*/
public class AddNOCWizardContext extends CCDialogWizardContext {

    /**
     * (non-Javadoc)
     * 
     * @see CCDialogWizardContext#isAbleToFinish()
     */
    protected boolean isAbleToFinish() {
        // Finishing never happens through this context; the flow ends through progress events and
        // the final pane.
        return false;
    }

    protected String getStatusMessage() {
        return null;
    }

    /**
     * No work runs here; the exchange is driven by events the wizard listens for.
     */
    protected Object execute() {
        return null;
    }

    /**
     * Starts non-null so the wizard's IP comparison works before anything is set; passing null to
     * setConfiguration makes the listener ignore every event.
     */
    private NOCConfiguration configuration = new NOCConfiguration();
    private NOCConfigurationPasscodesObject passcodesObject;
    private Integer expirationTimeout;
    /**
     * Release number as chosen in the chooser; 2 stands for release 5.2 or later.
     */
    private Short nocRelease;
    private Integer nocPort;

    /**
    * @return the nocPort
    */
    public Integer getNocPort() {
        return nocPort;
    }

    /**
     * @param nocPort the nocPort to set
     */
    public void setNocPort(Integer nocPort) {
        this.nocPort = nocPort;
    }

    /**
     * @return the nocRelease
     */
    public Short getNocRelease() {
        return nocRelease;
    }

    /**
     * @param nocRelease the nocRelease to set
     */
    public void setNocRelease(Short nocRelease) {
        this.nocRelease = nocRelease;
    }

    /**
     * @return the expirationTimeout
     */
    public Integer getExpirationTimeout() {
        return expirationTimeout;
    }

    /**
     * @param expirationTimeout the expirationTimeout to set
     */
    public void setExpirationTimeout(Integer expirationTimeout) {
        this.expirationTimeout = expirationTimeout;
    }

   /**
    * @return the passcodesObject
    */
   public NOCConfigurationPasscodesObject getPasscodesObject() {
       return passcodesObject;
   }

   /**
     * @param passcodesObject the passcodesObject to set
     */
    public void setPasscodesObject(NOCConfigurationPasscodesObject passcodesObject) {
        this.passcodesObject = passcodesObject;
    }

    /**
     * @return the configuration
     */
    public NOCConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(NOCConfiguration configuration) {
        this.configuration = configuration;
    }

    public AddNOCWizardContext(CCContext ctx) {
        super(ctx);
    }

}
