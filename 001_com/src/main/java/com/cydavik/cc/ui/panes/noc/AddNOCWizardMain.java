/*
 * Wizard page that collects a NOC's name and host and, for NOC release 2, a synchronization IP
 * range, a synchronization start time, a heartbeat interval and a failure count. initComponents
 * builds three titled sub-panels. showPanel(CCWizardContext) stores the wizard context and shows
 * or hides the release-2 panels. validateInputs checks the fields in a fixed order, records the
 * outcome in fieldsEmpty and the wizardButtons map, and returns the first error text or null.
 * hidePanel then saves only after a successful validation: release 1 inserts the configuration
 * directly, while release 2 starts a configuration and copies the passcodes, expiration timeout
 * and configuration into the context.
 */
package com.cydavik.cc.ui.panes.noc;

import com.cydavik.cc.bl.command.objects.impl.noc.result.StartNOCConfigurationCommandResult;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardContext;
import com.cydavik.cc.ui.panes.wizard.CCWizardPane;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class AddNOCWizardMain extends CCWizardPane {

   /**
    * Upper bound on the NOC name length, checked with ValidationUtils.isLengthBiggerThan in
    * validateInputs.
    */
   private final static int NOC_NAME_LENGTH = 50;
   private BTextField tfNOCHost;
   private BTextField tfIPRangeFrom;
   private BTextField tfIPRangeTo;
   private BTextField tfNOCName;
   private SpinnerDateModel spnModelTaskStartTime;
   private SpinnerNumberModel spnModelHeartInterval;
   private SpinnerNumberModel spnModelHeartFails;
   private JSpinner spnStartTaskTime;
   private JSpinner spnHeartInterval;
   private JSpinner spnHeartFails;
   private AddNOCWizardContext wizardCtx;
   /**
    * Maps a wizard button key to a Boolean read by isWizardButtonDisabled, where TRUE means
    * disabled; the constructor starts with OK and NEXT disabled and CANCEL and PREVIOUS enabled.
    */
   private Map wizardButtons = new HashMap();
   /**
    * Existing NOC configurations supplied through setAllNocs; while it is null or empty the
    * duplicate-host check finds nothing.
    */
   private Collection nocs;
   private JPanel mainConfigPane;
   private JPanel synchConfigPane;
   private JPanel heartConfigPane;
   /**
    * True unless the most recent validateInputs call passed every check; hidePanel saves nothing
    * while it is true, and doPrevious sets it back to true.
    */
   private boolean fieldsEmpty;
   
   /**
    * Registers the page help topic and sets the initial button states and the not-yet-validated
    * flag.
    */
   public AddNOCWizardMain(CCContext ctx) {
      super(ctx);
      putClientProperty("help_page", "nocWizard.html");
      wizardButtons.put("OK_BUTTON", Boolean.TRUE);
      wizardButtons.put("CANCEL_BUTTON", Boolean.FALSE);
      wizardButtons.put("NEXT_BUTTON", Boolean.TRUE);
      wizardButtons.put("PREVIOUS_BUTTON", Boolean.FALSE);
      fieldsEmpty = true;
   }

   /**
    * Returns null when every check passes, otherwise the localized message of the first failing
    * check. The name and host checks apply to every release. The range and heartbeat checks only
    * reject input when the release is 2, though each validator is still called first. Every
    * failure sets fieldsEmpty so hidePanel will not save, and a failure leaves the button map as
    * it was.
    */
   @Override
   protected String validateInputs() {
       
      String name = tfNOCName.getText();
      String ip = tfNOCHost.getText();     
      String rangeFrom =  tfIPRangeFrom.getText();    
      String rangeTo = tfIPRangeTo.getText();
      
      // Reads the raw text of the spinner's editor field rather than the model value, so digits
      // typed but not yet committed to the model are what gets validated.
      Document documentInterval = ((JSpinner.DefaultEditor)spnHeartInterval.getEditor()).getTextField().getDocument();
      String spinnerValInterval = "";
      
      try {
    	  // getText(0, length) returns the whole field text; if it throws, the value stays an
    	  // empty string and reaches the range check that way.
    	  spinnerValInterval = documentInterval.getText(0,documentInterval.getLength());
      } catch (BadLocationException e) {
    	  e.printStackTrace();
      }
      
      Document documentFails = ((JSpinner.DefaultEditor)spnHeartFails.getEditor()).getTextField().getDocument();
      String spinnerValFails = "";
      
      try {
          spinnerValFails = documentFails.getText(0,documentFails.getLength());
      } catch (BadLocationException e) {
          e.printStackTrace();
      }
      
      if (ValidationUtils.checkEmptyString(name)) {
         fieldsEmpty = true;
         return resource.getString("msg_noc_validation_name_empty");
      }
      
      // A name longer than NOC_NAME_LENGTH (50) characters is rejected after the empty check, so
      // an empty name always yields the empty-name message.
      if(ValidationUtils.isLengthBiggerThan(name, NOC_NAME_LENGTH)){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_name_long");
      }
      
      if (ValidationUtils.checkEmptyString(ip)) {
         fieldsEmpty = true;
         return resource.getString("msg_noc_validation_host_empty");
      }
      
      // Whether a host name is accepted or only a literal address depends on the DNS setting of
      // the current login session.
      if ( !ValidationUtils.validateAddress(ip, ctx.getAccess().getLoginSession().getDnsEnabled()) ) {
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_host_invalid");
      }

      // Rejects a host already used by an entry in nocs; this runs before the release-2 checks, so
      // it applies to release 1 too.
      if(checkIfNOCExists()){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_noc_exists");       
      }
      
      if(!ValidationUtils.validateIPAddress(rangeFrom) && wizardCtx.getNocRelease().shortValue() == 2){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_invalid_range_from");
      }
      
      if(!ValidationUtils.validateIPAddress(rangeTo) && wizardCtx.getNocRelease().shortValue() == 2){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_invalid_range_to");
      }
      
      // Both ends must first be valid addresses on their own; only then can this pairwise check of
      // from and to fail with its own message.
      if(!ValidationUtils.checkIPRange(rangeFrom,rangeTo) && wizardCtx.getNocRelease().shortValue() == 2){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_invalid_range");
      }
      
      // Example with release 2: interval text "100" is outside 120 to 1800, so the interval
      // message is returned; with release 1 the same text passes.
      if(!ValidationUtils.validateIntInRange(spinnerValInterval, 120, 1800) && wizardCtx.getNocRelease().shortValue() == 2){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_invalid_heartbeat_interval");
      }
      
      // Allowed failed-heartbeat counts are 2 to 4 inclusive for release 2.
      if(!ValidationUtils.validateIntInRange(spinnerValFails, 2, 4) && wizardCtx.getNocRelease().shortValue() == 2){
          fieldsEmpty = true;
          return resource.getString("msg_noc_validation_invalid_heartbeat_fails");
      }
      
      // Release 2 enables NEXT and disables OK, since the page that follows is still needed;
      // release 1 enables OK and CANCEL and disables NEXT, so the wizard can finish here.
      if(wizardCtx.getNocRelease().shortValue() == 2){
          wizardButtons.put("NEXT_BUTTON", Boolean.FALSE);
          wizardButtons.put("OK_BUTTON", Boolean.TRUE);
      }else if(wizardCtx.getNocRelease().shortValue() == 1){
          wizardButtons.put("OK_BUTTON", Boolean.FALSE);
          wizardButtons.put("CANCEL_BUTTON", Boolean.FALSE);
          wizardButtons.put("NEXT_BUTTON", Boolean.TRUE);
      }
      
      fieldsEmpty = false;
      return null;
   }

     /**
      * Buttons without an entry in the map are treated as enabled.
      */
     @Override
     protected boolean isWizardButtonDisabled(String buttonName) {
         Boolean disable = (Boolean)wizardButtons.get(buttonName);
         if(disable != null){             
             return disable.booleanValue();
         }
         return false;
     }

   /**
    * Builds the three titled GridBag panels, stacked vertically in this page. Each panel puts its
    * labels in column 0 and its inputs in columns 1 to 2 with weightx 1, so the inputs take the
    * extra width.
    */
   @Override
   protected void initComponents() {
      
      mainConfigPane = new JPanel();
      synchConfigPane = new JPanel();
      heartConfigPane = new JPanel();
	  
	  mainConfigPane.setLayout(new GridBagLayout());
	  mainConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_main")));
	  
	  synchConfigPane.setLayout(new GridBagLayout());
	  synchConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_synchronization")));
	  
	  heartConfigPane.setLayout(new GridBagLayout());
	  heartConfigPane.setBorder(new TitledBorder(resource.getString("tlt_noc_configuration_properties_heartbeat")));
		   
      final JLabel lblNOCHost = new JLabel(resource.getString("lbl_noc_cc_noc_host"));  
      final JLabel lblNOCSyncronization = new JLabel(resource.getString("lbl_noc_cc_noc_synchronization"));
      final JLabel lblIPRangeFrom = new JLabel(resource.getString("lbl_noc_cc_noc_range_from"));
      final JLabel lblIPRangeTo = new JLabel(resource.getString("lbl_noc_cc_noc_range_to"));
      final JLabel lblNOCName = new JLabel(resource.getString("lbl_noc_cc_noc_name"));  
      final JLabel lblHeartBeatInterval = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_interval"));
      final JLabel lblHeartBeatFails = new JLabel(resource.getString("lbl_noc_cc_noc_heartbeat_failed_edit"));
      tfNOCHost = new BTextField();
      tfNOCHost.putClientProperty("help_page", "nocWizard.html#NOCHost");
      
      tfIPRangeFrom = new BTextField();
      tfIPRangeFrom.putClientProperty("help_page", "nocWizard.html#IPRangeFrom");
      
      tfIPRangeTo = new BTextField();
      tfIPRangeTo.putClientProperty("help_page", "nocWizard.html#IPRangeTo");
      
      tfNOCName = new BTextField();
      tfNOCName.putClientProperty("help_page", "nocWizard.html#NOCName");
      
      spnModelTaskStartTime = new SpinnerDateModel();
      spnStartTaskTime = new JSpinner(spnModelTaskStartTime);
      JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(spnStartTaskTime, "HH:mm:ss");
      // A non-lenient format rejects out-of-range values such as 25:61:00 instead of rolling them
      // over; the text shown here is later stored as the synchronization time.
      spnStartTaskTimeEditor.getFormat().setLenient(false);
      spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
      ((JSpinner.DefaultEditor)spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page", "nocWizard.html#startTaskTime");

      // The model is created without bounds, so the 120 to 1800 limit is enforced only in
      // validateInputs; it starts at 600 with a step of 1.
      spnModelHeartInterval = new SpinnerNumberModel();
      spnModelHeartInterval.setValue(new Integer(600));
      spnModelHeartInterval.setStepSize(new Integer(1));
      spnHeartInterval = new JSpinner(spnModelHeartInterval);
      // The "#" pattern formats without grouping separators, so the editor text read in
      // validateInputs is a plain digit string.
      JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spnHeartInterval, "#");
      spnHeartInterval.setEditor(editor);
      ((JSpinner.DefaultEditor)spnHeartInterval.getEditor()).getTextField().putClientProperty("help_page", "nocWizard.html#heartInterval");
      
      // Also unbounded, starting at 2; it keeps the default number editor, whose text is validated
      // against 2 to 4.
      spnModelHeartFails = new SpinnerNumberModel();
      spnModelHeartFails.setValue(new Integer(2));
      spnModelHeartFails.setStepSize(new Integer(1));
      spnHeartFails = new JSpinner(spnModelHeartFails);
      ((JSpinner.DefaultEditor)spnHeartFails.getEditor()).getTextField().putClientProperty("help_page", "nocWizard.html#heartFails");
      
      mainConfigPane.add(lblNOCName,
					      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					    		  				 GridBagConstraints.NORTH,
					                             GridBagConstraints.HORIZONTAL,
					                             new Insets(4, 4, 2, 0),
					                             0, 0));
      
      mainConfigPane.add(tfNOCName,
				          new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
							        			 GridBagConstraints.NORTH,
							        			 GridBagConstraints.HORIZONTAL,
							        			 new Insets(4, 0, 2, 2),
							                     0, 0));
      
      mainConfigPane.add(lblNOCHost,
              			    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              			    					   GridBagConstraints.NORTH,
              			                           GridBagConstraints.HORIZONTAL,
              			                           new Insets(4, 4, 2, 0),
              			                           0, 0));
      mainConfigPane.add(tfNOCHost,
              			    new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
						                           GridBagConstraints.NORTH,
						                           GridBagConstraints.HORIZONTAL,
						                           new Insets(4, 0, 2, 2),
		                                           0, 0));
      synchConfigPane.add(lblIPRangeFrom,
              			    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.NORTH,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(4, 4, 2, 0),
                                                   0, 0));
      synchConfigPane.add(tfIPRangeFrom,
      					new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(4, 0, 2, 2),
                                               0, 0));
      synchConfigPane.add(lblIPRangeTo,
      					    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.NORTH,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(4, 4, 2, 0),
                                                   0, 0));
      synchConfigPane.add(tfIPRangeTo,
      					new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(4, 0, 2, 2),
                                               0, 0));
      synchConfigPane.add(lblNOCSyncronization,
                              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.NORTH,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(4, 4, 2, 0),
                                                     0, 0));
      synchConfigPane.add(spnStartTaskTime,
                                  new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.NORTH,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 0, 2, 2),
                                                         0, 0));
      heartConfigPane.add(lblHeartBeatInterval,
                              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.NORTH,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(4, 4, 2, 0),
                                                      0, 0));
      heartConfigPane.add(spnHeartInterval,
                                  new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.NORTH,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 0, 2, 2),
                                                         0, 0));
      heartConfigPane.add(lblHeartBeatFails,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 4, 2, 0),
                                                  0, 0));
      heartConfigPane.add(spnHeartFails,
                          new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTH,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(4, 0, 2, 2),
                                                 0, 0));
      
      // The spacer is the only component with weighty 1, so it absorbs leftover height and keeps
      // the three panels pinned to the top.
      final JPanel pnlSpacer = new JPanel();
      
      this.add(mainConfigPane,
    		  	 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
    		  			 				GridBagConstraints.NORTH,
    		  			 				GridBagConstraints.HORIZONTAL,
    		  			 				new Insets(10, 5, 5, 10),
    		  			 				0, 0));
      
      this.add(synchConfigPane,
    		  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
    				  				GridBagConstraints.NORTH,
    				  				GridBagConstraints.HORIZONTAL,
    				  				new Insets(5, 5, 5, 10),
    				  				0, 0));
      
      this.add(heartConfigPane,
    		  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
    				  				GridBagConstraints.NORTH,
    				  				GridBagConstraints.HORIZONTAL,
    				  				new Insets(5, 5, 10, 10),
    				  				0, 0));
      
      this.add(pnlSpacer,
    		  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
    				  				GridBagConstraints.NORTH,
    				  				GridBagConstraints.BOTH,
    				  				new Insets(5, 10, 10, 10),
    				  				0, 0));
   }

      @Override
      protected void showPanel(CCWizardContext wizardCtx) {
      
          this.wizardCtx = (AddNOCWizardContext)wizardCtx;
          tfNOCName.grabFocus();
          if(this.wizardCtx.getNocRelease().shortValue() == 1){
              synchConfigPane.setVisible(false);
              heartConfigPane.setVisible(false);
          }else if(this.wizardCtx.getNocRelease().shortValue() == 2){
              synchConfigPane.setVisible(true);
              heartConfigPane.setVisible(true);
          }
   }

   /**
    * Saves the configuration when the page is left after a successful validation. A host that
    * cannot be resolved, or a failed release-2 start, shows an error dialog and throws
    * IllegalArgumentException out of this method. When fieldsEmpty is true, nothing is saved.
    */
   @Override
   protected void hidePanel() {
        if(wizardCtx.getNocRelease().shortValue() == 1 && !fieldsEmpty) {
            // Release 1 builds a configuration from only the name and host and inserts it at once;
            // the range, time and heartbeat fields are not used.
            NOCConfiguration configuration = new NOCConfiguration();
            configuration.setName(tfNOCName.getText());
            configuration.setIpAddress(tfNOCHost.getText());
            configuration.setStatus(new Short((short) 6));
            configuration.setNocRelease(new Short((short) 1));
            
            try {
                // Resolve the host so that unknown host names are rejected
                InetAddress.getByName(configuration.getIpAddress());
                ctx.getAccess().getNOCAccess().insertNOCConfiguration(configuration);
	        }catch(UnknownHostException uhe){
	            JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_noc_add_ip_error"),
	                      resource.getString("msg_error"),
	                      JOptionPane.ERROR_MESSAGE);
	            throw new IllegalArgumentException("Invalid hostname entered.");
	        }
        }else if(wizardCtx.getNocRelease().shortValue() == 2 && !fieldsEmpty) {
            
            // Release 2 copies every field into the configuration before asking the NOC access
            // layer to start it.
            NOCConfiguration configuration = new NOCConfiguration();
            configuration.setNocRelease(new Short((short) 2));
            configuration.setName(tfNOCName.getText());
            configuration.setIpAddress(tfNOCHost.getText());
            configuration.setSynchronizationIPRangeFrom(tfIPRangeFrom.getText());
            configuration.setSynchronizationIPRangeTo(tfIPRangeTo.getText());
            
            JComponent editor = spnStartTaskTime.getEditor();
            // The synchronization time is taken as the editor's formatted HH:mm:ss text, not as
            // the spinner's Date value.
            configuration.setSynchronizationTime(((JSpinner.DefaultEditor)editor).getTextField().getText());
            
            // Unlike validateInputs, these read the committed model values and convert them
            // through their string form into Integer and Short.
            configuration.setHeartbeatInterval(new Integer(spnHeartInterval.getValue().toString()));
            configuration.setHeartbeatFailedAttempts(new Short(spnHeartFails.getValue().toString()));
            
            try{
                // Resolve the host so that unknown host names are rejected
                InetAddress.getByName(configuration.getIpAddress());
                StartNOCConfigurationCommandResult result = ctx.getAccess().getNOCAccess().startNOCConfiguration(configuration);
                // The passcodes and expiration timeout returned by the start call are stored in
                // the shared context for later wizard pages.
                wizardCtx.setPasscodesObject(result.getPasscodesObject());
                wizardCtx.setExpirationTimeout(result.getExpirationTimeout());
            } catch(UnknownHostException uhe){
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_noc_add_ip_error"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                throw new IllegalArgumentException("Invalid hostname entered.");
            } catch(Exception e){
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_noc_already_started"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                throw new IllegalArgumentException();
            }
            // Reached only when the start call succeeded, so the context holds a configuration
            // only for a started release-2 NOC.
            wizardCtx.setConfiguration(configuration);
        }
   }
   
   /**
    * No-argument overload, separate from the overridden showPanel(CCWizardContext); it only marks
    * the OK button as disabled.
    */
   protected void showPanel(){
	   
       wizardButtons.put("OK_BUTTON", Boolean.TRUE);
   
   }
   
   /**
    * Does nothing, so field values stay as they were when the page is shown again.
    */
   @Override
   protected void resetPanel(){
	   
   }
   
   /**
    * Keeps the collection reference for checkIfNOCExists; call it before validation so duplicates
    * can be found.
    */
   public void setAllNocs(Collection nocs) {
	   this.nocs = nocs;
   }
   
   public boolean checkIfNOCExists() {
	   if(nocs != null && !nocs.isEmpty()) {
		   Iterator grIter = nocs.iterator();
		   while (grIter.hasNext()) {
		      NOCConfiguration data = (NOCConfiguration) grIter.next();
		      if(data.getIpAddress().toString().equals(tfNOCHost.getText().toString().trim())) {
		    	  return true;
		      }
		   }
	   }
	   return false;
   }

    /**
     * Going back marks the input as not validated, so the following hidePanel saves nothing.
     */
    @Override
    protected void doPrevious() {
        fieldsEmpty = true;
    }
}
