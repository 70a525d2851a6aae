package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base class for frames of this application. Has three versions of constructor.
 * 
 */
public abstract class BFrame extends JFrame implements ValidatorListener {

	/**
	 * 
	 * Creates empty frame.
	 * 
	 * @param ctx
	 *            context
	 */
	public BFrame(CCContext ctx) throws HeadlessException {
		this(ctx, null);
	}

	/**
	 * 
	 * Creates frame. Use this initializator if you want to set some common
	 * property.
	 * 
	 * @param ctx
	 *            context
	 * @param title
	 *            frane title.
	 */
	public BFrame(CCContext ctx, String title) throws HeadlessException {
		// Passes the option component as parent; the three-argument constructor never uses it.
		this(ctx, ctx.getOptionComponent(), title);
	}

	/**
	 * 
	 * Creates frame.
	 * 
	 * @param ctx
	 *            context
	 * @param parent
	 *            parent component (not used)
	 * @param title
	 *            frane title
	 */
	public BFrame(CCContext ctx, Component parent, String title)
			throws HeadlessException {
		super(title);

		// A fresh DefaultKeyboardFocusManager is created only to read its default traversal key
		// sets, so the frame uses the standard Tab and Shift+Tab keys whatever the current manager
		// holds.
		DefaultKeyboardFocusManager defaultKeyboardFocusManager = new DefaultKeyboardFocusManager();

		Set<AWTKeyStroke> forwardKeys = defaultKeyboardFocusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);

		Set<AWTKeyStroke> backwardKeys = defaultKeyboardFocusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);

		Set<AWTKeyStroke> upKeys = defaultKeyboardFocusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS);

		Set<AWTKeyStroke> downKeys = defaultKeyboardFocusManager
				.getDefaultFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS);

		// set the focus keys of the frame to the defaults
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				forwardKeys);

		this.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		this.setFocusTraversalKeys(
				KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, upKeys);

		this.setFocusTraversalKeys(
				KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS, downKeys);

		// The context and resource bundle must be set before initComponents, because subclasses
		// use them there.
		setTitle(title);
		this.ctx = ctx;
		resource = ctx.getResourceBundle();

		// initialize components
		initComponents();

		// ESC disposes the frame from anywhere inside the window. This relies on the content pane
		// being a JPanel, or the cast fails.
		KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		((JPanel) getContentPane()).registerKeyboardAction(new EscapeListener(
				this), escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// F1 is routed to the context help listener for the whole window.
		KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		((JComponent) getContentPane()).registerKeyboardAction(ctx
				.getHelpListener(), helpKeyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// add listener, notifies header bar
		addComponentListener(new ComponentAdapter() {
			// The invitation message is refreshed on every show, so a reopened frame drops any
			// earlier error text.
			public void componentShown(ComponentEvent e) {
				setInvitationMessageToContainer();
			} // componentShown(ComponentEvent)
		});
	} // BFrame(CCContext, Component, String) 

	/**
	 * Runs inside the constructor, before the subclass's own field initialisers have run.
	 */
	protected abstract void initComponents();

	/**
	 * Sets the frame size and centers it over the option component.
	 * 
	 * @param width
	 *            new width.
	 * @param height
	 *            new height.
	 */
	protected void centerDialog(int width, int height) {
		setSize(width, height);
		setLocationRelativeTo(ctx.getOptionComponent());
	} // centerDialog(int, int) 



	/**
	 * 
	 * Initializes standard frame components.
	 * 
	 */
	protected void initValidator() {
		// Lays out the header in row 0 and a main panel in row 1 that takes all extra space. The
		// validator watches only that main panel.
		header = new BaseHeaderPane(ctx, getTitle(), null);

		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add(
				header,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		JPanel pnlMain = new JPanel();

		getContentPane().add(
				pnlMain,
				new GridBagConstraints(0, 1, 1, 1, 1, 1,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
								0, 0, 0, 0), 0, 0));

		// Replaces the content pane, which the instance initialiser stored as the main panel.
		mainPanel = pnlMain;

		controller = new ValidatorController((JComponent) getMainPanel());
		controller.addValidatorListener(this);
	} // initValidator()

	/**
	 * 
	 * Sets invitation messages to container.
	 * 
	 */
	protected void setInvitationMessageToContainer() {
		String invitation = getInvitationMessage();

		// Does nothing until initValidator has created the header. A null message clears the
		// header.
		if (header != null)
			if (invitation != null)
				header.setInfo(getInvitationMessage());
			else
				header.cleanAll();
	} // setInvitationMessageToContainer() 

	/**
	 * Override method if want custom invitation message.
	 * 
	 * @return invitation message.
	 */
	public String getInvitationMessage() {
		return null;
	} // getInvitationMessage() 

	/**
	 * This method will be invoke to display error and warning message to user.
	 * Default implementation displays first error and warning message in
	 * container header pane. Override this if you want different behavior.
	 * 
	 * @param erros
	 *            error messages array.
	 * @param warnings
	 *            warning messages array.
	 * @param icon
	 *            comunicate icon.
	 */
	public void validationPerformed(String[] erros, String[] warnings,
			Icon icon) {
		// Only the first error or warning is shown; errors win over warnings, and with neither the
		// invitation message returns.
		if (header != null)
			if (erros != null && erros.length > 0) {
				header.setError(erros[0], icon);
			} else if (warnings != null && warnings.length > 0)
				header.setWarning(warnings[0]);
			else
				setInvitationMessageToContainer();
	} // validationPerformed(String[], String[], Icon) 

	/**
	 * Override this method to invalidate the container OK action. The default
	 * implementation does nothing.
	 */
	protected void invalidateOkAction() {
	} // invalidateOkAction()

	/**
	 * 
	 * Special listener to close frame when press ESC.
	 * 
	 */
	public static class EscapeListener implements ActionListener {
		private JFrame parent;

		public EscapeListener(JFrame parent) {
			this.parent = parent;
		}

		public void actionPerformed(ActionEvent ae) {
			parent.dispose();
		}

	} // EscapeListener

	protected CCContext ctx;

	protected CCResourceBundle resource;

	protected ValidatorController controller;

	protected BaseHeaderPane header;

	private Container mainPanel;

	public Container getMainPanel() {
		return mainPanel;
	}

	{
		// Runs before the constructor body, so getMainPanel returns the content pane until
		// initValidator replaces it.
		this.mainPanel = getContentPane();
	}
} // class BFrame
