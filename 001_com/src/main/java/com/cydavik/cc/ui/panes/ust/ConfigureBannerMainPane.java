/*
 * Edits the banner of one appliance: a checkbox turns the banner on or off and a length-limited
 * text area holds its message. While the components are being built, an asynchronous action reads
 * the current banner from the appliance and fills both widgets. The OK action sends the checkbox
 * state and the text back. Reads and writes both go through ApplianceAccess.applianceSpecialty
 * with the appliance's primary key. The read passes a default-constructed ApplianceBanner and
 * expects an ApplianceBanner back in the result data.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceBanner;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceAccess;
import com.cydavik.cc.ui.utils.actions.CCAsyncProgressAction;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Configure dominion UST Banner main panel.
 */
public class ConfigureBannerMainPane extends DominionUSTMainPane {
	// 10k.
	public static final int BANNER_MAX_LENGTH = 10*1000;
	
	/**
	 * Checkbox to enable/disable banner.
	 */
	protected JCheckBox chkEnable;
	
	/**
	 * Text area for banner message.
	 */
	protected LimitedLengthTextArea taBanner;
	
	public ConfigureBannerMainPane(CCContext ctx, ConfigureDominionUSTContext usContext, DominionUST us) {
		super(ctx, usContext, us, false);
	}
	
	@Override
	protected JPanel createComponentsPane() {
        JPanel banner = null;
        int currentLine = 0;

        banner = new JPanel(new GridBagLayout());
        
        chkEnable = new JCheckBox(ctx.getResourceBundle().getString("chk_rsa_enable"));
        
        banner.add(chkEnable, new GridBagConstraints(0, currentLine, 1, 1, 0.2, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,2,1,2), 0, 0));
        currentLine++;

        JPanel descPanel = new JPanel();
        descPanel.setLayout(new GridBagLayout());

        JLabel lblDesc = new JLabel(ctx.getResourceBundle().getString("rb_rsa_write"));
        descPanel.add(lblDesc, new GridBagConstraints(0, 0, 1, 1, 0.0, 0, 
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,2,1,2), 0, 0));

        // The area accepts at most BANNER_MAX_LENGTH, 10,000 characters, and is added to the
        // inherited tabComponents list.
        taBanner = new LimitedLengthTextArea(BANNER_MAX_LENGTH);
        tabComponents.add(taBanner);
        taBanner.setLineWrap(true);
        taBanner.setMinimumSize(taBanner.getPreferredSize());
        JScrollPane jspBanner = new JScrollPane(taBanner);
        jspBanner.setBorder(taBanner.getBorder());
        taBanner.setBorder(null);
        
        // gridwidth and gridheight 0 equal GridBagConstraints.REMAINDER, so this scroll pane, and
        // the description panel below, each take the rest of their row and column and, with
        // weights 1, all spare space.
        descPanel.add(jspBanner, new GridBagConstraints(0, 1, 0, 0, 1, 1, 
        		GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,2,1,2), 0, 0));

        banner.add(descPanel, new GridBagConstraints(0, currentLine, 0, 0, 1, 1, 
        		GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(10,0,1,2), 0, 0));
        
        // retrieve banner for this appliance and display in the text area. 
        RetrieveBannerAction ra = new RetrieveBannerAction(ctx);
        // Calling actionPerformed directly starts the asynchronous load at once; postExecute fills
        // the checkbox and text when the result arrives, so both widgets must already exist at
        // this call.
        ra.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));

        return banner;
	}
	
	/**
	 * OK button calls this function to set data. 
	 */
	protected CCProgressAction getOKAction(String name) {
		return new ConfigureBannerAction(name);
	}
	
	/**
	 * Title of this pane.
	 */
	protected String getTitle() {
		// ttl_configure_banner is formatted with the appliance name as its first argument.
		return this.ctx.getResourceBundle().getMessage("ttl_configure_banner", new Object[]{this.userStation.getName()});
	}
	
	/**
	 * Action to Configure appliance banner. 
	 */
	private class ConfigureBannerAction extends DominionUSTAction {

		public ConfigureBannerAction(String name) {
			super(name);
		}
		
		protected String getStatusMessage() {
			 return ctx.getResourceBundle().getString("stm_please_wait");
		}
		
		/**
		 * The checkbox and text are read when the action runs, so the values sent are those on
		 * screen when OK is pressed.
		 */
		protected Object execute() {
			ApplianceBanner banner = new ApplianceBanner(chkEnable.isSelected(), taBanner.getText());
			ApplianceAccess.ApplianceSpecialtyResult result = ctx.getAccess().getApplianceAccess().applianceSpecialty((AppliancePK)userStation.getPrimaryKey(),
					banner);
			// A failed call returns false and skips onSuccess; success reports the appliance name
			// with key ssm_edit_appliance and returns true.
			if (!result.success) {
				return false;
			} else {
				onSuccess(userStation.getName(), "ssm_edit_appliance");
				return true;
			}
		}
	}
	
	/**
	 * Retrieve Banner for this appliance
	 *
	 */
    private class RetrieveBannerAction extends CCAsyncProgressAction {
    	
        public RetrieveBannerAction(CCContext ctx) {
            super(ctx, usContext.getOptionComponent(), "");
        }
        
        protected Object execute() {
            ApplianceAccess.ApplianceSpecialtyResult result = ctx.getAccess().getApplianceAccess().applianceSpecialty((AppliancePK)userStation.getPrimaryKey(), 
            		new ApplianceBanner());
            // Any failure or unexpected data type returns the last error message, a String, which
            // postExecute then treats like a missing banner.
            if (!result.success || !(result.data instanceof ApplianceBanner))
                return ctx.getAccess().getLastErrorMessage();
            return result.data;
        }
        
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("prg_loading_data");
        }
                
        protected void postExecute(Object obj, String status, boolean keepPreviosStatusBarMessage) {
            try {
                // A missing station, a null result or a non-banner result, such as the error
                // string from execute, makes the option component update its main pane with null
                // instead of filling the widgets.
                if (userStation == null || obj == null || !(obj instanceof ApplianceBanner)) {
                    usContext.getOptionComponent().updateMainPane(null);
                    return;
                }

                // display banner information and text
                chkEnable.setSelected(((ApplianceBanner)obj).enabled);
                taBanner.setText(((ApplianceBanner)obj).message);
            
            } finally {
                // The finally block makes the base postExecute run on every path, including the
                // early return above.
                super.postExecute(obj, status, keepPreviosStatusBarMessage);
            }
        }
    }
    
}
