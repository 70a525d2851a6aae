package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Displays a textual status of an object and its state.
 */
public class GroupManagerStatusPane extends GroupManagerBasePane {

	/**
	 * Maximum characters per line when the object text is wrapped in setStatus.
	 */
	public static final int LINE_SIZE = 80;

	private JLabel lblMain;
	private JLabel lblSecond;

	private CCResourceBundle resource;

	public GroupManagerStatusPane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext);
		this.resource = ctx.getResourceBundle();
		initComponents();
	}

	public void initComponents() {
		setLayout(new GridBagLayout());

		lblMain = new JLabel();
		// Both labels use plain text four points larger than the default label font.
		lblMain.setFont(lblMain.getFont().deriveFont(Font.PLAIN, lblMain.getFont().getSize() + 4));

		// Each label spans every column reported by getColumnsCount(), one label per row.
		add(lblMain, new GridBagConstraints(0, 0, getColumnsCount(), 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8,
						2), 0, 0));

		lblSecond = new JLabel();
		lblSecond
				.setFont(lblSecond.getFont().deriveFont(Font.PLAIN, lblSecond.getFont().getSize() + 4));

		add(lblSecond, new GridBagConstraints(0, 1, getColumnsCount(), 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 8,
						2), 0, 0));
	}

	// TODO: Verify support for multi-line texts.
	protected void constructMainLabel(String content) {
		// This builds a new label but does not add it to the pane. The label shown on screen stays
		// the one created in initComponents.
		lblMain = new JLabel(" " + content, SwingConstants.LEFT);

		Font mainFont = lblMain.getFont();
		lblMain.setFont(mainFont.deriveFont(Font.BOLD, mainFont.getSize() + 1));

		lblMain.setOpaque(true);
		lblMain.setBackground(new Color(201, 198, 181));
	}

	@Override
	public String getPaneTitle() {
		return resource.getString("main_status_panel_title");
	}

	/**
	 * This number of columns is used to define how many columns this pane has. This number actually
	 * depends on number of JLabels defined with different cache data in it.
	 */
	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Used to set two-line status in Status pane. First line represents any object with custom
	 * delimiter defined by caller. This String is checked for size of each line (
	 * LINE_SIZE - defined in this class) and transformed appropriately to build two-line text
	 * representing one object, prefixed with second value, representing status of that object's
	 * current state (whether it exists in some group and so forth).
	 *
	 * @param object
	 *            - text to be shown in status (e.g. "IP: 127.0.0.1, MAC: blahblah, Label: foooo")
	 * @param status
	 *            - prefix describing object state (e.g. "The follow object exists in group 'foo'")
	 */
	public void setStatus(String object, String status) {
		// The object text is wrapped into HTML at commas, at LINE_SIZE characters per line. The
		// status text is set unchanged on the second line.
		String real = GUIUtils.transformStringToRichHtml(object, LINE_SIZE, ",");

		lblMain.setText(real);
		lblSecond.setText(status);
	}

}
