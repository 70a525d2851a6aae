package com.cydavik.cc.ui.utils.validation;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.jcalendar.JCalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Class to manage the state of various GUI components of a panel.
 * 
 * The purpose of this class is to provide an API to determine if a change has been made to a form (or panel), so that
 * 
 * - we can prompt the user to 'save' changes if the user tries to navigate away from the form.
 * 
 * - enable / disable buttons on the form.
 * 
 * It simply observes / collects state information about GUI components and provides an API for the panel to be
 * aware of any state changes of GUI components on the page.
 *
 * The component-button relationship is 1 button to many components.
 * It is enforced for the following components: JTextComponent, JCalendar, JList, JTable, JComboBox, JToggleButton.
 * 
 * Set "GUI_MANAGED_STATE_COMPONENTS" on your button to indicate the list of components for that button. <br>
 * button.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", Component[]) <br>
 * 
 * Set "GUI_MANAGED_STATE_COMPONENTS" to "" (empty String).
 * That means 'add all components on the panel except of the components with 
 * "GUI_SAVE_COMPONENT_STATE" property set to false'.
 * 
 * Set "GUI_SAVE_COMPONENT_STATE" to false on the component which should be skipped (only in 'add all' mode). <br>
 * component.putClientProperty("GUI_SAVE_COMPONENT_STATE", false) <br>
 * Please note: excluding a component from the list in 'control all' mode
 * is done by setting "GUI_SAVE_COMPONENT_STATE" flag to false, so if you want
 * to force state change verification for some component in a panel which is skipped
 * by the default algorithm, you should explicitly create a dependent component/button relationship.
 * 
 * Optionally set "WAIT_USER_CONFIRMATION_BEFORE_SAVE" to true so that the saved state is not updated automatically
 * when the button is pressed.
 *
 * The 'GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT' property: if the value is a Component[], an action event on the
 * component holding this property saves the current state of the components specified by this property; if the value
 * is an empty String, the whole state is saved again.
 */
public class StateController {
	private class ResetComponentsStateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JComponent) {
				JComponent swingComponent = (JComponent) e.getSource();
				Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT);
				if (o != null && o instanceof Component[]) {
					Component[] components = (Component[]) o;
					resetComponentsState(components);
				} else if (o != null && "".equals(o)) {
					saveState();
				}
			}
		}
	}

	private class ResetComponentsStateItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() instanceof JComponent) {
				JComponent swingComponent = (JComponent) e.getSource();
				Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT);
				if (o != null && o instanceof Component[]) {
					Component[] components = (Component[]) o;
					resetComponentsState(components);
				}
			}
		}
	}

	private class ResetComponentsStateListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getSource() instanceof JComponent) {
				JComponent swingComponent = (JComponent) e.getSource();
				Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT);
				if (o != null && o instanceof Component[]) {
					Component[] components = (Component[]) o;
					resetComponentsState(components);
				}
			}
		}
	}

	// updates the saved state after a managed button has been pressed
	private class UpdateStateAction extends AbstractAction {

		public UpdateStateAction() {
			super();
		}

		public UpdateStateAction(String param) {
			super(param);
		}

		/**
		 * Updates the snapshot only when ERROR_OR_WARNING_PROPERTY is absent or TRUE. A FALSE
		 * value keeps the old snapshot, so the form still reports unsaved changes.
		 */
		public void actionPerformed(ActionEvent e) {
			JButton button = (JButton) e.getSource();
			Object o = button.getClientProperty(ERROR_OR_WARNING_PROPERTY);
			Object o1 = button.getClientProperty(GUI_DONOT_SAVE_COMPONENTS_STATE);
			if (o == null || (o instanceof Boolean && Boolean.TRUE.equals(o))) {
				// GUI_DONOT_SAVE_COMPONENTS_STATE set to TRUE suppresses the update even when no
				// error is flagged.
				if (o1 != null && o1 instanceof Boolean && Boolean.TRUE.equals(o1)) {
					return;
				}
				ArrayList arrayList = (ArrayList) buttonToComponentsMap.get(button);
				// A button mapped to all components (null list) or to an empty list refreshes
				// every component that already has a saved state.
				if (arrayList != null && arrayList.size() > 0) {
					updateState(arrayList);
				} else {
					updateState(componentToStateMap.keySet());
				}
			}
		}
	}

	/**
	 * Snapshot of one component, compared field by field to detect edits. Fields that a component
	 * type does not use keep their defaults: false, -1 or null.
	 */
	private class State {
		public State() {
			visible = false;
			selected = false;
			enabled = false;
			selectedIndex = -1;

			value = null;
			data = null;
			arrSelectedValues = null;
		}

		// use this method to determine if there's a change
		public boolean equals(State compareState) {
			// The two-argument compareData is used for data, so nested arrays and null cells
			// compare by value.
			return isVisible() == compareState.isVisible() && isSelected() == compareState.isSelected() && isEnabled() == compareState.isEnabled()
					&& getSelectedIndex() == compareState.getSelectedIndex() && Arrays.deepEquals(arrSelectedValues, compareState.getSelectedValues())

					// compare value and data
					&& compareValue(compareState.getValue()) && compareData(data, compareState.getData());
		}

		private Object[] getSelectedValues() {
			return arrSelectedValues;
		}

		/**
		 * Sums the flag bits, the selected index and the hash codes. The data array adds its own
		 * array hash, not a hash of its contents.
		 */
		public int hashCode() {
			int flagVisible = 0;
			int flagSelected = 0;
			int flagEnabled = 0;
			flagVisible = (isVisible() ? 1 : 0);
			flagSelected = (isSelected() ? 1 : 0);
			flagEnabled = (isEnabled() ? 1 : 0);
			Object objValue = getValue();

			if (objValue == null) {
				objValue = "the value is null";
			}
			Object[][] arrobjData = getData();
			if (arrobjData == null) {
				arrobjData = new String[][] { { "the data is null" } };
			}
			return flagVisible + flagSelected + flagEnabled + getSelectedIndex() + objValue.hashCode() + arrobjData.hashCode();
		}

		/**
		 * Two nulls are equal. A null and a non-null value are not.
		 */
		private boolean compareValue(Object stateValue) {
			return value == null && stateValue == null || value != null && value.equals(stateValue);
		}

		/**
		 * Compares row by row with Arrays.equals. Arrays of different lengths, or one null and one
		 * not, are never equal.
		 */
		private boolean compareData(Object[][] objStateData) {
			if (data == null && objStateData == null) {
				return true;
			} else if (data != null && objStateData != null && data.length == objStateData.length) {
				for (int i = 0; i < data.length; i++) {
					if (!Arrays.equals(data[i], objStateData[i])) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		/*
		 * This method compares any 2 data objects - disregarding their types. That's why it can be used for: compare
		 * Object[][] (the same is done in compareData(objStateData) method), compare Object[] (useful for JList),
		 * compare non JList (non JTable) components too, compare selected values.
		 */
		private boolean compareData(Object data1, Object data2) {
			if (data1 == null && data2 == null) {
				return true;
			} else if ((data1 != null && data2 == null) || (data1 == null && data2 != null)) {
				return false;
			} else if (data1 != null && data2 != null) {
				if (data1 instanceof Object[][] && data2 instanceof Object[][]) {
					Object[][] array1 = (Object[][]) data1;
					Object[][] array2 = (Object[][]) data2;
					if (array1.length != array2.length) {
						return false;
					}
					for (int i = 0; i < array1.length; i++) {
						if (!compareData(array1[i], array2[i])) {
							return false;
						}
					}
				} else if (data1 instanceof Object[] && data2 instanceof Object[]) {
					Object[] array1 = (Object[]) data1;
					Object[] array2 = (Object[]) data2;
					if (array1.length != array2.length) {
						return false;
					}
					for (int i = 0; i < array1.length; i++) {
						// A nested array at one position is compared recursively only when both
						// sides hold an array there. Otherwise it falls through to equals.
						if ((array1[i] instanceof Object[]) && (array2[i] instanceof Object[])) {
							if (!compareData(array1[i], array2[i])) {
								return false;
							}
						} else if ((array1[i] != null) && (array2[i] != null)) {
							if (!array1[i].equals(array2[i])) {
								return false;
							}
						} else if ((array1[i] == null && array2[i] != null) || (array1[i] != null && array2[i] == null)) {
							return false;
						}
					}
				} else if (!data1.equals(data2)) {
					return false;
				}
			}

			return true;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public Object[][] getData() {
			return data;
		}

		public void setData(Object[][] data) {
			this.data = data;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		private boolean visible;
		private boolean selected;
		private boolean enabled;
		private int selectedIndex;
		private Object value;
		private Object[][] data;
		public Object[] arrSelectedValues;

	}

	// instance vars
	private JComponent stateContainer;
	private Collection buttons;

	private Map componentToStateMap;
	private Map buttonToComponentsMap;

	private ResetComponentsStateActionListener resetComponentsStateActionListener;
	private ResetComponentsStateItemListener resetComponentsStateItemListener;
	private ResetComponentsStateListSelectionListener resetComponentsStateListSelectionListener;
	private boolean isStateControllerEnabled;

	private CCContext ctx;

	public Map getButtonToComponentsMap() {
		return buttonToComponentsMap;
	}

	private static final String GUI_MANAGED_STATE_COMPONENTS = "GUI_MANAGED_STATE_COMPONENTS";
	private static final String GUI_SAVE_COMPONENT_STATE = "GUI_SAVE_COMPONENT_STATE";

	private static final String GUI_DONOT_SAVE_COMPONENTS_STATE = "GUI_DONOT_SAVE_COMPONENTS_STATE";

	private static final String GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT";
	private static final String GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT";
	private static final String GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT = "GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT";

	private static final String ERROR_OR_WARNING_PROPERTY = "ERROR_OR_WARNING_PROPERTY";

	public StateController(JComponent stateContainer, CCContext ctx) {
		this.stateContainer = stateContainer;
		componentToStateMap = new HashMap();
		buttonToComponentsMap = new HashMap();
		isStateControllerEnabled = true;
		buttons = new ArrayList();
		resetComponentsStateActionListener = new ResetComponentsStateActionListener();
		resetComponentsStateItemListener = new ResetComponentsStateItemListener();
		resetComponentsStateListSelectionListener = new ResetComponentsStateListSelectionListener();
		this.ctx = ctx;
	}

	/**
	 * Checks whether any component linked to the button has been changed since its state was saved.
	 * 
	 * @param button
	 *            The button whose components are checked. It returns true if the current state of one of them differs
	 *            from the saved state, otherwise false.
	 */
	public boolean isSaveRequired(JButton button) {
		// A button with no registered list, including an "all components" button stored as null,
		// always reports false here.
		if (button == null) {
			return false;
		}

		ArrayList arrayList = (ArrayList) buttonToComponentsMap.get(button);
		if (arrayList == null) {
			return false;
		}

		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			Component component = (Component) iterator.next();
			if (hasComponentStateChanged(component)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Without button awareness, any changed component means a save is needed.
	 */
	public boolean isSaveRequired() {
		if (isStateControllerEnabled()) {
			Iterator iterator = componentToStateMap.keySet().iterator();
			while (iterator.hasNext()) {
				Component component = (Component) iterator.next();
				if (hasComponentStateChanged(component)) {
					if (!isButtonAware()) {
						return true;
					} else {
						// If any registered button carries GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL,
						// no save is reported at all, whatever has changed.
						Iterator buttonsIter = buttonToComponentsMap.keySet().iterator();
						while (buttonsIter.hasNext()) {
							JButton button = (JButton) buttonsIter.next();
							Object isGuiButtonRedirectsToAnotherPanel = button
									.getClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL");
							if (isGuiButtonRedirectsToAnotherPanel != null) {
								return false;
							}
						}
						Iterator iterator2 = buttonToComponentsMap.keySet().iterator();
						while (iterator2.hasNext()) {
							JButton button = (JButton) iterator2.next();

							ArrayList arrayList = (ArrayList) buttonToComponentsMap.get(button);
							// A button mapped to all components counts as guarding the changed
							// component whether or not it is enabled.
							if (arrayList == null) {
								return true;
							} else {
								// With a specific list, a change counts only when an enabled
								// button guards that component. A change that only disabled
								// buttons cover is ignored.
								if (arrayList.contains(component) && button.isEnabled()) {
									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;

	}

	private boolean m_booIsButtonAware = true;

	public boolean isButtonAware() {
		return m_booIsButtonAware;
	}

	public void setButtonAware(boolean booIsButtonAware) {
		m_booIsButtonAware = booIsButtonAware;
	}

	public boolean isStateControllerEnabled() {
		if (!isStateControllerEnabled) {
			return false;
		}

		return true;
	}

	public void setStateControllerEnabled(boolean isEnabled) {
		this.isStateControllerEnabled = isEnabled;
	}

	/**
	 * Indicates if there are any errors registered for enabled buttons
	 */
	public boolean hasInputErrors() {
		Iterator iterator = buttonToComponentsMap.keySet().iterator();
		while (iterator.hasNext()) {
			JButton button = (JButton) iterator.next();
			Object o = button.getClientProperty(ERROR_OR_WARNING_PROPERTY);

			// Only an enabled button whose ERROR_OR_WARNING_PROPERTY is exactly Boolean FALSE
			// counts as an error. TRUE and absent both mean no error.
			if (button.isEnabled() && (o != null) && (o instanceof Boolean) && (Boolean.FALSE.equals(o))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the state of the component has been saved and has been changed since then.
	 */
	public boolean hasComponentStateChanged(Component component) {
		State oldState = (State) componentToStateMap.get(component);
		if (oldState != null) {
			State currentState = getCurrentComponentState(component);
			if (!oldState.equals(currentState)) {
				return true;
			}
		}
		return false;
	}

	public void clearState() {
		componentToStateMap.clear();
		buttonToComponentsMap.clear();
	}

	/**
	 * The button mapping is rebuilt too, because clearState drops it and parseComponents maps
	 * buttons again as it finds them.
	 */
	public void saveState() {
		if (isStateControllerEnabled()) {
			clearState();
			parseComponents(stateContainer, null);
		}
	}

	private void updateState(Collection collection) {
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			Component component = (Component) iterator.next();
			if (component != null) {
				saveComponentState(component);
			}
		}

		return;
	}

	/**
	 * This method executes the actions of the related buttons. A button action is executed only when one of its
	 * components has changed or when the button is mapped to all components. Most common case is the save changes
	 * button.
	 * 
	 * @return true if there are no input errors, no button redirected to another panel and no validation failed,
	 *         otherwise false
	 */
	public boolean saveStateToDB() {
		// Buttons come from a HashMap, so the order in which their actions run is unspecified.
		Object[] buttonArray = buttonToComponentsMap.keySet().toArray();
		boolean isGuiButtonRedirectsToAnotherPanel = false;
		boolean isErrorReportDisplayed = false;
		boolean isPanelValidationFailed = false;

		for (int i = 0; i < buttonArray.length; i++){
			JButton button = (JButton) buttonArray[i];
			// with exactly two buttons only the OK button is executed
			if( buttonArray.length == 2 && button.getClientProperty( "OK_BUTTON" ) == null ) {
				continue;
			}
			ArrayList arrayList = (ArrayList) buttonToComponentsMap.get(button);
			if (arrayList != null) {
				Iterator iterator = arrayList.iterator();
				while (iterator.hasNext()) {
					Component component = (Component) iterator.next();
					if (hasComponentStateChanged(component)) {

						ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "");
						// Fires the button's Action directly, not a click. A button without an
						// Action throws a NullPointerException here.
						button.getAction().actionPerformed(event);
						Object buttonReresh = button.getClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL");

						if (buttonReresh != null) {
							isGuiButtonRedirectsToAnotherPanel = true;
							// clear the flag so it does not affect later checks
							button.putClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL", null);
						}

						buttonReresh = button.getClientProperty(ERROR_OR_WARNING_PROPERTY);
						if ((buttonReresh != null) && (buttonReresh instanceof Boolean)
								&& (Boolean.TRUE.equals(buttonReresh))) {
							isErrorReportDisplayed = true;
						}

						// the action is executed once per button
						break;
					}
				}
			}
			else {
				//this means buttonToComponentsMap contains reference to a button but does not map to anything 
				ActionEvent event = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "");
				button.getAction().actionPerformed(event);
				Object buttonReresh = button.getClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL");

				if (buttonReresh != null) {
					isGuiButtonRedirectsToAnotherPanel = true;
					button.putClientProperty("GUI_BUTTON_REDIRECTS_TO_ANOTHER_PANEL", null);
				}
				// buttonReresh still holds the redirect value read before it was cleared. A
				// redirect value of Boolean TRUE therefore also clears the saved state below.
				if( buttonReresh != null && (buttonReresh instanceof Boolean ) && (Boolean) buttonReresh) {
					// the state will be cleared
					isErrorReportDisplayed = true;
				}
				buttonReresh = button.getClientProperty(ERROR_OR_WARNING_PROPERTY);
				if ((buttonReresh != null) && (buttonReresh instanceof Boolean)
						&& (Boolean.FALSE.equals(buttonReresh))) {
					isPanelValidationFailed = true;
				}
			}
		}
		// After clearState, isSaveRequired reports false until saveState is called again.
		if (isErrorReportDisplayed) {
			// Clear the saved state
			clearState();
		}

		// Uses the ERROR_OR_WARNING_PROPERTY values left behind by the actions just run.
		if (hasInputErrors() || isGuiButtonRedirectsToAnotherPanel || isPanelValidationFailed) {
			return false;
		}
		return true;
	}

	/**
	 * Walks the component tree from the given root. With a null button it snapshots every
	 * supported component and wires the reset listeners; with a button it only records which
	 * supported components belong to that button. Containers whose GUI_SAVE_COMPONENT_STATE is
	 * false are pruned along with all their children.
	 */
	private void parseComponents(Component component, JButton button) {
		if (component == null) {
			return;
		}

		// we put the child components in this variable
		Component[] components = null;

		// A supported component is treated as a leaf: it is never recursed into, even though it is
		// itself a Container.
		if (component instanceof JTextComponent || component instanceof JToggleButton || component instanceof JComboBox
				|| component instanceof JList || component instanceof JTable || component instanceof JCalendar) {
			if (button != null) {
				mapComponentToButton(component, button);
			} else {
				if (component instanceof JComponent) {
					JComponent swingComponent = (JComponent) component;
					if (shouldSaveComponentState(swingComponent)) {
						// save state
						saveComponentState(component);
					}
					processResetComponentsStateOnActionEventProperty(component);
					processResetComponentsStateOnItemChangedEventProperty(component);
					processResetComponentsStateOnListSelectionEventProperty(component);
				}
			}
		} else if (component instanceof JButton && button == null) {
			JButton newButton = (JButton) component;
			processButtonProperties(newButton);
		}

		// Only these container types are descended. Any other container, such as a plain Box,
		// hides its children from the controller.
		if (component instanceof JPanel) {
			JPanel jPanel = (JPanel) component;
			if (shouldSaveComponentState(jPanel)) {
				components = jPanel.getComponents();
			} else
				return;
		} else if (component instanceof JTabbedPane) {
			JTabbedPane jTabbedPane = (JTabbedPane) component;
			if (shouldSaveComponentState(jTabbedPane)) {
				components = jTabbedPane.getComponents();
			} else
				return;
		} else if (component instanceof JScrollPane) {

			JScrollPane jScrollPane = (JScrollPane) component;

			if (shouldSaveComponentState(jScrollPane)) {
				components = jScrollPane.getComponents();
			} else
				return;
		} else if (component instanceof JViewport) {

			JViewport jPanel = (JViewport) component;

			if (shouldSaveComponentState(jPanel)) {
				components = jPanel.getComponents();
			} else
				return;
		} else if (component instanceof JSpinner) {
			JSpinner jPanel = (JSpinner) component;

			if (shouldSaveComponentState(jPanel)) {
				components = jPanel.getComponents();
			} else
				return;

		}

		// iterate through child components
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				// Labels hold no user input and are skipped together with any children they have.
				if (!(components[i] instanceof JLabel)) {
					parseComponents(components[i], button);
				}
			}
		}

		return;
	}

	/*
	 * This method allow to reset the state (save the new state) to a component which triggers events which are in the
	 * same time supported by state controller and reset the state to other components
	 */
	private void processResetComponentsStateOnActionEventProperty(Component component) {
		if (component instanceof JComponent) {
			JComponent swingComponent = (JComponent) component;
			Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT);
			if (o != null && o instanceof Component[]) {
				if (component instanceof JComboBox) {
					JComboBox comboBox = (JComboBox) component;
					boolean isEnabled = comboBox.isEnabled();
					String actionCommand = comboBox.getActionCommand();
					Action action = comboBox.getAction();

					ActionListener[] actionListeners = comboBox.getActionListeners();
					// The existing listeners are taken off before the reset listener is added and
					// put back afterwards. Swing notifies listeners in reverse order of
					// registration, so the reset listener ends up notified after the component's
					// own listeners and snapshots the state they leave behind.
					toggleComponentListeners(component, actionListeners, ActionListener.class, false);
					comboBox.addActionListener(resetComponentsStateActionListener);
					toggleComponentListeners(component, actionListeners, ActionListener.class, true);

					// Removing and re-adding listeners can disturb the button's Action wiring. The
					// saved action, command and enabled flag are re-applied so the component looks
					// unchanged to its owner.
					if (action != null) {
						comboBox.setAction(action);
					}
					comboBox.setActionCommand(actionCommand);
					comboBox.setEnabled(isEnabled);

				} else if (component instanceof JToggleButton) {
					JToggleButton toggleButton = (JToggleButton) component;

					boolean isEnabled = toggleButton.isEnabled();
					String actionCommand = toggleButton.getActionCommand();
					Action action = toggleButton.getAction();

					ActionListener[] actionListeners = toggleButton.getActionListeners();
					toggleComponentListeners(component, actionListeners, ActionListener.class, false);
					toggleButton.addActionListener(resetComponentsStateActionListener);
					toggleComponentListeners(component, actionListeners, ActionListener.class, true);

					if (action != null) {
						toggleButton.setAction(action);
					}
					toggleButton.setActionCommand(actionCommand);
					toggleButton.setEnabled(isEnabled);

				} else if (component instanceof JButton) {
					JButton button = (JButton) component;

					boolean isEnabled = button.isEnabled();
					String actionCommand = button.getActionCommand();
					Action action = button.getAction();

					ActionListener[] actionListeners = button.getActionListeners();
					toggleComponentListeners(component, actionListeners, ActionListener.class, false);
					button.addActionListener(resetComponentsStateActionListener);
					toggleComponentListeners(component, actionListeners, ActionListener.class, true);

					if (action != null) {
						button.setAction(action);
					}
					button.setActionCommand(actionCommand);
					button.setEnabled(isEnabled);
				}
			}
		}
	}

	private void processResetComponentsStateOnItemChangedEventProperty(Component component) {
		if (component instanceof JComponent) {
			JComponent swingComponent = (JComponent) component;
			Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_ITEM_CHANGED_EVENT);
			if (o != null && o instanceof Component[]) {
				if (component instanceof JComboBox) {
					JComboBox comboBox = (JComboBox) component;

					ItemListener[] itemListeners = comboBox.getItemListeners();
					toggleComponentListeners(component, itemListeners, ItemListener.class, false);
					comboBox.addItemListener(resetComponentsStateItemListener);
					toggleComponentListeners(component, itemListeners, ItemListener.class, true);

				} else if (component instanceof JToggleButton) {
					JToggleButton toggleButton = (JToggleButton) component;

					ItemListener[] itemListeners = toggleButton.getItemListeners();
					toggleComponentListeners(component, itemListeners, ItemListener.class, false);
					toggleButton.addItemListener(resetComponentsStateItemListener);
					toggleComponentListeners(component, itemListeners, ItemListener.class, true);
				}
			}
		}
	}

	private void processResetComponentsStateOnListSelectionEventProperty(Component component) {
		if (component instanceof JComponent) {
			JComponent swingComponent = (JComponent) component;
			Object o = swingComponent.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT);
			if (o != null && o instanceof Component[]) {
				if (component instanceof JList) {
					JList list = (JList) component;
					ListSelectionListener[] listSelectionListener = list.getListSelectionListeners();
					toggleComponentListeners(component, listSelectionListener, ListSelectionListener.class, false);
					list.addListSelectionListener(resetComponentsStateListSelectionListener);
					toggleComponentListeners(component, listSelectionListener, ListSelectionListener.class, true);
				} else if (component instanceof JTable) {
					final JTable table = (JTable) component;
					// For a JTable the current listeners are read from the table itself, but the
					// reset listener is added to and removed from its selection model.
					ListSelectionListener[] listSelectionListener = table
							.getListeners(ListSelectionListener.class);
					toggleComponentListeners(component, listSelectionListener, ListSelectionListener.class, false);
					table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							Object o = table.getClientProperty(GUI_RESET_COMPONENTS_STATE_ON_LIST_SELECTION_EVENT);
							if (o != null && o instanceof Component[]) {
								resetComponentsState((Component[]) o);
							}
						}
					});
					toggleComponentListeners(component, listSelectionListener, ListSelectionListener.class, true);
				}
			}
		}
	}

	/**
	 * Unlike parseComponents, this descends into any Container and ignores
	 * GUI_SAVE_COMPONENT_STATE, so a reset re-snapshots every supported descendant.
	 */
	private void extractSupportedComponents(Component component, ArrayList componentsList) {
		if (component == null || componentsList == null) {
			return;
		}

		Component[] components = null;

		if (component instanceof JTextComponent || component instanceof JToggleButton || component instanceof JComboBox
				|| component instanceof JList || component instanceof JTable || component instanceof JCalendar) {
			componentsList.add(component);
		} else if (component instanceof Container) {
			Container container = (Container) component;
			components = container.getComponents();
		}

		// iterate through child components
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				extractSupportedComponents(components[i], componentsList);
			}
		}
	}

	/* This method allows you to add/remove the listeners to a State Controller supported component */
	private void toggleComponentListeners(Component component, EventListener listeners[], Class eventListenerType,
			boolean add) {

		if (eventListenerType.equals(ActionListener.class)) {
			if (component instanceof JComboBox) {
				JComboBox comboBox = (JComboBox) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						comboBox.addActionListener((ActionListener) listeners[i]);
					} else {
						comboBox.removeActionListener((ActionListener) listeners[i]);
					}
				}
			} else if (component instanceof JToggleButton) {
				JToggleButton toggleButton = (JToggleButton) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						toggleButton.addActionListener((ActionListener) listeners[i]);
					} else {
						toggleButton.removeActionListener((ActionListener) listeners[i]);
					}
				}
			} else if (component instanceof JButton) {
				JButton button = (JButton) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						button.addActionListener((ActionListener) listeners[i]);
					} else {
						button.removeActionListener((ActionListener) listeners[i]);
					}
				}
			}
		} else if (eventListenerType.equals(ItemListener.class)) {
			if (component instanceof JComboBox) {
				JComboBox comboBox = (JComboBox) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						comboBox.addItemListener((ItemListener) listeners[i]);
					} else {
						comboBox.removeItemListener((ItemListener) listeners[i]);
					}
				}
			} else if (component instanceof JToggleButton) {
				JToggleButton toggleButton = (JToggleButton) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						toggleButton.addItemListener((ItemListener) listeners[i]);
					} else {
						toggleButton.removeItemListener((ItemListener) listeners[i]);
					}
				}
			}
		} else if (eventListenerType.equals(ListSelectionListener.class)) {
			if (component instanceof JList) {
				JList list = (JList) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						list.addListSelectionListener((ListSelectionListener) listeners[i]);
					} else {
						list.removeListSelectionListener((ListSelectionListener) listeners[i]);
					}
				}
			} else if (component instanceof JTable) {
				JTable table = (JTable) component;
				for (int i = 0; i < listeners.length; i++) {
					if (add) {
						table.getSelectionModel().addListSelectionListener((ListSelectionListener) listeners[i]);
					} else {
						table.getSelectionModel().removeListSelectionListener((ListSelectionListener) listeners[i]);
					}
				}
			}
		}
	}

	/**
	 * Only an explicit Boolean FALSE excludes a component. Absent or TRUE keeps it. A non-Boolean
	 * value throws a ClassCastException.
	 */
	private boolean shouldSaveComponentState(JComponent component) {
		Boolean saveState = (Boolean) component.getClientProperty(GUI_SAVE_COMPONENT_STATE);
		if (saveState != null && saveState == false)
			return false; // Dont save current component state
		return true; // save the state
	}

	/**
	 * The list keeps each component once. Putting a list here replaces any earlier null "all
	 * components" entry for the same button.
	 */
	private void mapComponentToButton(Component component, JButton button) {
		ArrayList arrayList = (ArrayList) buttonToComponentsMap.get(button);
		if (arrayList == null) {
			arrayList = new ArrayList();
		}
		if (!arrayList.contains(component)) {
			arrayList.add(component);
		}
		buttonToComponentsMap.put(button, arrayList);
	}

	public void processButtonProperties(JButton btn) {
		Object o = btn.getClientProperty(GUI_MANAGED_STATE_COMPONENTS);
		if (o != null) {
			if (o instanceof Component[]) {
				Component[] components = (Component[]) o;
				for (int i = 0; i < components.length; i++) {
					parseComponents(components[i], btn);
				}
			} else if (o instanceof String) {
				// A null list value marks the button as guarding every component. isSaveRequired
				// and saveStateToDB both test for this null.
				if ("".equals(o)) {
					// empty string is a special case meaning all components
					buttonToComponentsMap.put(btn, null);
				}

			}

			// Each button is wired only once, because the buttons collection remembers it. This
			// stops a second saveState from stacking a second UpdateStateAction.
			if (!buttons.contains(btn)) {
				boolean isEnabled = btn.isEnabled();
				Action btnAction = btn.getAction();

				ActionListener[] actionListeners = btn.getActionListeners();
				toggleComponentListeners(btn, actionListeners, ActionListener.class, false);

				// by default updateState method will be triggered after button is pressed
				if (btn.getClientProperty("WAIT_USER_CONFIRMATION_BEFORE_SAVE") == null || // null or FALSE boolean
																				// value
						(btn.getClientProperty("WAIT_USER_CONFIRMATION_BEFORE_SAVE") instanceof Boolean && Boolean.FALSE
								.equals(btn.getClientProperty("WAIT_USER_CONFIRMATION_BEFORE_SAVE")))) {
					btn.addActionListener(new UpdateStateAction());
				}
				toggleComponentListeners(btn, actionListeners, ActionListener.class, true);

				btn.setAction(btnAction);
				btn.setEnabled(isEnabled);
				buttons.add(btn);
			}
		}

		// Runs for every button, even one without GUI_MANAGED_STATE_COMPONENTS.
		processResetComponentsStateOnActionEventProperty(btn);
	}

	public void saveComponentState(Component component) {
		State state = getCurrentComponentState(component);
		componentToStateMap.put(component, state);
	}

	private State getCurrentComponentState(Component component) {
		// for all components
		State state = new State();
		state.setVisible(component.isVisible());
		state.setEnabled(component.isEnabled());

		// determine if we should ignore selection changes for this component
		boolean ignoreSelectionChanges = false;
		if (component instanceof JComponent) {
			JComponent swingComponent = (JComponent) component;
			Object property = swingComponent.getClientProperty(GUI_SAVE_COMPONENT_STATE);
			if (property != null && property instanceof Boolean) {
				Boolean booleanProperty = (Boolean) property;
				ignoreSelectionChanges = booleanProperty;
			}
		}

		// for each component type
		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			state.setValue(textComponent.getText());
		} else if (component instanceof JToggleButton) {
			JToggleButton toggleButton = (JToggleButton) component;
			state.setValue(toggleButton.getText());
			state.setSelected(toggleButton.isSelected());
		} else if (component instanceof JCalendar) {
			JCalendar calendar = (JCalendar) component;
			// The year and the day of the year are kept, so dates in different years never
			// compare equal.
			state.setValue(Arrays.asList(new Object[] { new Integer(calendar.getCalendar().get(Calendar.YEAR)),
					new Integer(calendar.getCalendar().get(Calendar.DAY_OF_YEAR)) }));
		} else if (component instanceof JComboBox) {
			JComboBox comboBox = (JComboBox) component;
			state.setValue(comboBox.getSelectedItem());
			if (!ignoreSelectionChanges) {
				state.setSelectedIndex(comboBox.getSelectedIndex());
			}
		} else if (component instanceof JTable) {
			JTable table = (JTable) component;
			// Cell values are copied into a fresh array, so later model edits do not alter the
			// snapshot. A table with 0 rows gives an empty array, which equals any other empty
			// snapshot.
			Object[][] data = new Object[table.getRowCount()][table.getColumnCount()];
			for (int r = 0; r < table.getRowCount(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					data[r][c] = table.getValueAt(r, c);
				}
			}
			state.setData(data);
			if (!ignoreSelectionChanges) {
				state.setSelectedIndex(table.getSelectedRow());
			}
		} else if (component instanceof JList) {
			JList list = (JList) component;
			// List items are stored as a one-column table so the same array comparison serves both
			// lists and tables.
			Object[][] data = new Object[list.getModel().getSize()][1];
			for (int r = 0; r < list.getModel().getSize(); r++) {
				data[r][0] = list.getModel().getElementAt(r);
			}
			state.setData(data);
			if (!ignoreSelectionChanges) {
				state.setSelectedIndex(list.getSelectedIndex());
				saveSelectedValues(state, list);
			}
		}

		return state;
	}

	private void saveSelectedValues(State state, JList list) {
		state.arrSelectedValues = list.getSelectedValues();
	}

	/**
	 * Resetting only re-snapshots the components. It does not change which buttons guard them, and
	 * it adds components that had no saved state before.
	 */
	private void resetComponentsState(Component[] components) {
		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				// maybe a jpanel or some other container iterate thru
				// the list to get all JComponents
				ArrayList swingComponentChildren = new ArrayList();
				extractSupportedComponents(components[i], swingComponentChildren);
				Iterator iterator = swingComponentChildren.iterator();
				while (iterator.hasNext()) {
					Component child = (Component) iterator.next();
					saveComponentState(child);
				}
			}
		}
	}
}
