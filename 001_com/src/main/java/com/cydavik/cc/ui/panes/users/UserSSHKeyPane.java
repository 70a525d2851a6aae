package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UserSSHKeyPane extends GuidedPane {
	/**
	 * This is the fixed number of key rows built up front; refreshData fills them by index.
	 */
	private final static int MAX_SSH_KEYS = 10;
	/**
	 * This is the character limit for the add-key text area.
	 */
	private final static int MAX_SSH_KEY_SIZE = 8192;
	/**
	 * All key lookups, additions and deletions pass this type tag.
	 */
	private final static String SSH_KEY_TYPE = "SSH";

	// Frame context
	private CCContext ctx;
	// Resource bundle for strings
	private CCResourceBundle resource;

	private JLabel lblSSHKeys;

	// User against which to display SSH keys.
	private User user;

	// Is this user change view( allows to add ) or just display view
	private boolean isEditable = true;

	// Controls - associated with each SSH key.
	private ArrayList chkKeyArray = null;
	private ArrayList txtKeyArray = null;

	private LimitedLengthTextArea txtAddKey = null;
	private JScrollPane jspAddKey = null;

	private JButton btnAdd = null;
	private JButton btnDelete = null;

	// Heavy Actions - Those are associated with Add
	// and Delete of SSH keys.
	private AddSSHKeyHeavyAction addKeyHeavyAction = null;
	private DeleteSSHKeyHeavyAction deleteKeyHeavyAction = null;

	/**
	 * Construct UserSSHKeyPane with passed CCContext Initialize the internal
	 * controls and action objects.
	 *
	 * @param ctx
	 */
	public UserSSHKeyPane(final CCContext ctx, final boolean isEditable) {
		// just store the frame context.
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.isEditable = isEditable;

		// This pane - puts all its children using
		// GridBagLayout to be in sync with other
		// panel in change view.
		setLayout(new GridBagLayout());

		// Create place holder for array list of controls.
		this.chkKeyArray = new ArrayList();
		this.txtKeyArray = new ArrayList();
		// Initialize the GUI components and action
		// objects for this panel.
		initComponents();
	}

	/**
	 * Initialize the GUI components for this panle.
	 */
	private void initComponents() {

		this.lblSSHKeys = new JLabel(this.resource.getString("lbl_user_ssh_keys"));

		// Row 1 holds the label, so key rows start at 2 and yPos grows as each row is added.
		int yPos = 2;
		this.add(this.lblSSHKeys, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 1, 0), 0, 0));
		// Add already existing SSH keys
		for (int i = 0; i < UserSSHKeyPane.MAX_SSH_KEYS; i++) {
			try {
				final JCheckBox chkKey = new JCheckBox();
				final JTextArea txtKey = new JTextArea();

				chkKey.setVisible(false);
				chkKey.setSelected(false);
				txtKey.setVisible(false);
				txtKey.setEditable(false);
				txtKey.setLineWrap(true);
				txtKey.setWrapStyleWord(false);
				txtKey.setOpaque(false);
				// Width is capped at 800 while height is left open, so long wrapped keys grow
				// downwards.
				txtKey.setMaximumSize(new Dimension(800, 1000000));
				txtKey.setColumns(40);

				// Index i in chkKeyArray and index i in txtKeyArray belong to the same key row,
				// and the delete action relies on this pairing.
				this.chkKeyArray.add(chkKey);
				this.txtKeyArray.add(txtKey);
				// New panel to host controls related to one ssh key
				final JPanel pnlRow = new JPanel(new GridBagLayout());
				pnlRow.add(chkKey, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

				pnlRow.add(txtKey, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
				this.add(pnlRow, new GridBagConstraints(0, yPos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 2, 2), 0, 0));
				yPos++;
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}

		// Add new SSH key pane.
		this.txtAddKey = new LimitedLengthTextArea(UserSSHKeyPane.MAX_SSH_KEY_SIZE);
		this.txtAddKey.setLineWrap(true);
		this.txtAddKey.setWrapStyleWord(false);
		this.jspAddKey = new JScrollPane(this.txtAddKey);
		this.jspAddKey.setPreferredSize(new Dimension(400, 20));
		// The text area's border moves to the scroll pane, so only one border is drawn around the
		// scrolled area.
		this.jspAddKey.setBorder(this.txtAddKey.getBorder());
		this.txtAddKey.setBorder(null);
		// Every edit re-evaluates the Add button, so it is enabled only while the area has text.
		this.txtAddKey.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent de) {
				checkText();
			}

			@Override
			public void changedUpdate(final DocumentEvent de) {
				checkText();
			}

			@Override
			public void removeUpdate(final DocumentEvent de) {
				checkText();
			}

			private void checkText() {
				if (UserSSHKeyPane.this.getAddKeyText().length() > 0) {
					UserSSHKeyPane.this.btnAdd.setEnabled(true);
				} else {
					UserSSHKeyPane.this.btnAdd.setEnabled(false);
				}
			}
		});

		// The extra internal height of 100 overrides the small preferred height of 20 set above.
		this.add(this.jspAddKey, new GridBagConstraints(0, yPos, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 30, 2, 2), 0, 100));
		yPos++;

		this.addKeyHeavyAction = new AddSSHKeyHeavyAction(this.ctx, this.resource.getString("btn_add"));
		this.btnAdd = new JButton(this.addKeyHeavyAction);
		this.btnAdd.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		// Add counts as pending only when there is text, and the button state is synced as a side
		// effect.
		final StateController objOkApplyStateController = new StateController(this, this.ctx) {
			@Override
			public boolean isSaveRequired() {
				if (UserSSHKeyPane.this.getAddKeyText().length() > 0) {
					UserSSHKeyPane.this.btnAdd.setEnabled(true);
					UserSSHKeyPane.this.btnAdd.validate();
					return true;
				} else {
					UserSSHKeyPane.this.btnAdd.setEnabled(false);
					UserSSHKeyPane.this.btnAdd.validate();
					return false;
				}
			}
		};
		this.btnAdd.putClientProperty("OK_APPLY_BUTTON", objOkApplyStateController);
		this.btnAdd.setEnabled(false);
		this.btnAdd.validate();

		// This is the state controller used for set/reset
		// property of Ok/Apply button for delete action.
		final StateController objDelStateController = new StateController(this, this.ctx) {
			@Override
			public boolean isSaveRequired() {
				Iterator it = UserSSHKeyPane.this.chkKeyArray.iterator();
				while (it.hasNext()) {
					final JCheckBox cBox = (JCheckBox) it.next();
					if (cBox.isSelected()) {
						UserSSHKeyPane.this.btnDelete.setEnabled(true);
						return true;
					}
				}
				UserSSHKeyPane.this.btnDelete.setEnabled(false);
				return false;
			}

		};
		this.deleteKeyHeavyAction = new DeleteSSHKeyHeavyAction(this.ctx, this.resource.getString("btn_delete"));
		this.btnDelete = new JButton(this.deleteKeyHeavyAction);
		this.btnDelete.putClientProperty("OK_APPLY_BUTTON", objDelStateController);
		this.btnDelete.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
		this.btnDelete.setEnabled(false);

		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { this.btnAdd, this.btnDelete }, false);
		this.add(pnlButtons, new GridBagConstraints(0, yPos, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 30, 2, 2), 0, 0));
		yPos++;
	}

	/**
	 * Sets user for display/add/delete SSH keys.
	 *
	 * @param usr
	 *            User - User object against which SSH keys are set of display,
	 *            add and delete.
	 */
	public void setUser(final User usr) {
		this.user = usr;
	}

	/**
	 * Sets edit permission for this pane. Without it, the controls to add
	 * and delete keys are hidden.
	 *
	 * @param perm
	 *            requested edit permission
	 */
	public void setEditPermission(final boolean perm) {
		this.isEditable = perm;
	}

	/*
	 * Clear all components for SSH keys. This action is called just prior to refresh
	 * data.
	 */
	private void clearComponents() {
		Iterator it = this.chkKeyArray.iterator();

		while (it.hasNext()) {
			final JCheckBox chkKey = (JCheckBox) it.next();
			chkKey.setVisible(false);
			chkKey.setSelected(false);
		}

		it = this.txtKeyArray.iterator();
		while (it.hasNext()) {
			final JTextArea txtKey = (JTextArea) it.next();
			txtKey.setText("");
			txtKey.setVisible(false);
		}

		// In read-only mode the add area and both buttons are hidden rather than disabled.
		if (this.isEditable == false) {
			this.txtAddKey.setVisible(false);
			this.btnAdd.setVisible(false);
			this.btnDelete.setVisible(false);
		} else {
			this.txtAddKey.setText("");
			this.txtAddKey.setVisible(true);
			this.btnAdd.setVisible(true);
			this.btnDelete.setVisible(true);
		}
		// Both buttons start disabled after a refresh until text is typed or a box is ticked.
		this.btnAdd.setEnabled(false);
		this.btnDelete.setEnabled(false);
	}

	/**
	 * Method to refresh/reload data for SSH keys.
	 */
	public void refreshData() {
		// Keys are fetched before the rows are cleared, and a null or empty result leaves all rows
		// hidden.
		final ArrayList userKeys = (ArrayList) this.ctx.getAccess().getUserAccess().getUserKeys(this.user, UserSSHKeyPane.SSH_KEY_TYPE);
		clearComponents();
		if ((userKeys == null) || (userKeys.size() == 0)) {
			return;
		}

		// Key i is shown in row i; the unused rows stay hidden from clearComponents.
		for (int i = 0; i < userKeys.size() && i < this.chkKeyArray.size(); i++) {
			final JCheckBox chkKey = (JCheckBox) this.chkKeyArray.get(i);
			final JTextArea txtKey = (JTextArea) this.txtKeyArray.get(i);
			final String key = (String) userKeys.get(i);

			chkKey.setVisible(true);
			txtKey.setText(key);
			txtKey.setVisible(true);
		}

	}

	/**
	 * is used to expose whatever is entered in the add key text area.
	 *
	 * @return
	 */
	public String getAddKeyText() {
		return this.txtAddKey.getText();
	}

	/**
	 * Below Heavy Action class is associated with Add button for new SSH key addition.
	 * The add method of the user access is called from execute method.
	 *
	 *
	 */
	private class AddSSHKeyHeavyAction extends CCProgressAction implements Validator {

		public AddSSHKeyHeavyAction(final CCContext ctx, final String caption) {
			super(ctx, caption);
		}

		@Override
		protected String getStatusMessage() {
			return UserSSHKeyPane.this.resource.getString("btn_add");
		}

		@Override
		protected Object execute() {
			// Get the key from the text area for new key addition.
			final String keyToAdd = UserSSHKeyPane.this.getAddKeyText();
			// Call internal user access utility to add the key.
			final boolean isSuccess = this.ctx.getAccess().getUserAccess().addUserKey(UserSSHKeyPane.this.user, UserSSHKeyPane.SSH_KEY_TYPE,
					keyToAdd);
			// On failure, return without refreshing so the current rows and typed text stay
			// visible.
			if (!isSuccess) {
				return Boolean.FALSE;
			}

			if (isSuccess) {
				// Refresh contents only in case of sucess
				// in case of failure, the previous contents will
				// continouesly be shown.
				UserSSHKeyPane.this.refreshData();
			}
			return isSuccess;
		}

		@Override
		public String validate() {
			if (UserSSHKeyPane.this.getAddKeyText().length() > 0) {
				return null;
			} else {
				// An empty non-null string blocks the action; with shouldDisplayMessage false, no
				// message is shown.
				return "";
			}
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	}

	/**
	 * Below Heavy Action class is associated with delete button for SSH key deletion.
	 * The delete method of the user access is called from execute method.
	 *
	 *
	 */
	private class DeleteSSHKeyHeavyAction extends CCProgressAction implements Validator {

		public DeleteSSHKeyHeavyAction(final CCContext ctx, final String caption) {
			super(ctx, caption);
		}

		@Override
		protected String getStatusMessage() {
			return UserSSHKeyPane.this.resource.getString("btn_delete");
		}

		@Override
		protected Object execute() {
			UserSSHKeyPane.this.getAddKeyText();
			boolean isSuccess = true;

			// If any one of the keys fails to delete, ensure that
			// appropriate failure message is returned.
			for (int i = 0; i < UserSSHKeyPane.this.chkKeyArray.size(); i++) {
				final JCheckBox cBox = (JCheckBox) UserSSHKeyPane.this.chkKeyArray.get(i);
				if (cBox.isSelected() == true) {
					final String keyToDel = ((JTextArea) UserSSHKeyPane.this.txtKeyArray.get(i)).getText();

					// Rows that are ticked but empty are skipped and do not count as failures.
					if ((null == keyToDel) || (keyToDel.length() == 0)) {
						continue;
					}

					// The key is identified by its displayed text, not by an ID.
					final boolean isCmdSuc = this.ctx.getAccess().getUserAccess().deleteUserKey(UserSSHKeyPane.this.user, UserSSHKeyPane.SSH_KEY_TYPE,
							keyToDel);

					// One failed delete marks the whole action failed, but the remaining selected
					// keys are still attempted.
					if (isCmdSuc != true) {
						isSuccess = false;
					}
				}
			}
			// After any failure there is no refresh, so the list may still show keys that were
			// actually deleted.
			if (isSuccess) {
				// Refresh display only if delete was successful.
				UserSSHKeyPane.this.refreshData();
			}
			return isSuccess;
		}

		@Override
		public String validate() {
			final Iterator it = UserSSHKeyPane.this.chkKeyArray.iterator();
			boolean delEnable = false;
			while (it.hasNext()) {
				final JCheckBox cBox = (JCheckBox) it.next();
				if (cBox.isSelected()) {
					delEnable = true;
					break;
				}
			}
			if (delEnable) {
				return null;
			} else {
				// This is an empty non-null string, like the add validator, so the action is
				// blocked silently when nothing is ticked.
				return "";
			}
		}

		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
	}

}
