package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.ErrorList;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This is the base pane for each Task.
 * 
 */

public abstract class BaseTaskInputPane extends JPanel implements
		CommandProducer
{

	// has UI access etc.
	protected CCContext ctx;

	protected CCResourceBundle resource;

	protected TaskManagerCache taskManagerCache;

	public BaseTaskInputPane(final CCContext ctx,
			TaskManagerCache taskManagerCache)
	{
		this.ctx = ctx;
		// The bundle is assigned before initComponents() runs because subclasses use it while
		// building their components.
		resource = ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;
		// This is called from the constructor, so subclass fields are not yet initialized when
		// initComponents runs.
		initComponents();
	}

	/**
	 * Create your components, put them in the panel and add action listeners
	 */
	protected abstract void initComponents();

	/**
	 * Puts the command into the gui.
	 * 
	 * @return the validation errors, null in this base implementation
	 */
	public ErrorList setCommand(Command command)
	{
		// Subclasses that load commands override this. Null here means no validation errors.
		return null;
	}

	@Override
	public Command getCommand()
	{
		return null;
	}

	/**
	 * This ChangeListener is attached to a radio button and enables the combo
	 * box stored in the radio button's "contributor" client property according
	 * to the state of the radio button.
	 * 
	 * fires fireDeviceDeviceGroupSwitch() after enabling the component
	 * 
	 */
	public static class DeviceOrDeviceGroupChangeListener implements
			ItemListener
	{

		ButtonGroup bgr;

		public DeviceOrDeviceGroupChangeListener(ButtonGroup bgr)
		{
			this.bgr = bgr;
		}

		/**
		 * Is called when either devices or devicegroups were switched.
		 * Does nothing here; subclasses may override it.
		 */
		protected void fireDeviceDeviceGroupSwitch()
		{
		};

		@Override
		public void itemStateChanged(ItemEvent e)
		{
			// The listener must be attached to JRadioButtons only, or this cast fails.
			JRadioButton selectedRadioButton = (JRadioButton) e.getSource();
			// Each radio button must carry a JComboBox under the "contributor" client property. If
			// it is missing, the setEnabled call throws.
			JComboBox cmbContributor = (JComboBox) selectedRadioButton
					.getClientProperty("contributor");
			// The event fires for both selection and deselection. When the group switches, the
			// newly selected button enables its combo and the deselected one disables its own.
			cmbContributor.setEnabled(selectedRadioButton.isSelected());

			// This runs once per event, so a single switch in the group triggers it twice.
			fireDeviceDeviceGroupSwitch();
		}

	}
}
