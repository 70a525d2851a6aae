/*
 * Runs a multi-step wizard. A subclass registers its step panes through addPanel during
 * fillInPanels. The background execute cycle then prepares data through preCollectData and
 * collectData, and a returned wizard context starts the wizard on the first pane. Each pane switch
 * keeps curIndex, currentWizardPane, the step highlight and the title in step, and recomputes the
 * button states from the index and from whether the context can finish. Once the context can
 * finish, the Next button carries the Finish action, which hides the current pane and then calls
 * the context's execute.
 */
package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.history.HistoryItem;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Wizard pane built from CCStepIndicatorWizardPane steps, with a step list on
 * the left showing the currently active step.
 */
public abstract class CCStepIndicatorActionPaneWizard extends CCActionPane implements
		WizardWithStepIndicatorContext.WizardListener {
	protected JPanel pnlEmpty;
	protected JButton btnOk, btnCancel, btnPrevious, btnNext;
	/**
	 * Step panes in display order; index i here matches index i in lstTitles and lstSteps, because
	 * addPanel appends to all three together.
	 */
	protected List<CCStepIndicatorWizardPane> panels;
	/**
	 * Index of the shown pane, or -1 after preExecute, so that the first showNextWizardPane lands
	 * on 0.
	 */
	protected int curIndex;
	protected CCStepIndicatorWizardPane currentWizardPane;
	protected WizardWithStepIndicatorContext wizardCtx;
	private JPanel pnlMain;
	private StepIndicatorPane pnlStepIndicator;
	private JTextArea taStepTitle;
	/**
	 * Step names collected by addPanel; StepIndicatorPane copies this list once, when it is
	 * constructed.
	 */
	private List<String> lstSteps;
	private List<String> lstTitles;
	/**
	 * Shared with btnNext, which setButtonsState switches between this and nextAction.
	 */
	private OkAction okAction;
	private NextAction nextAction;

	public CCStepIndicatorActionPaneWizard(final CCContext ctx) {
		super(ctx);
	}

	@Override
	public void initComponents() {
		// The actions and lists must exist before fillInPanels, because addPanel appends to the
		// lists. fillInPanels must in turn run before the StepIndicatorPane is built, since that
		// pane copies lstSteps once and sizes its labels from it.
		okAction = new OkAction();
		nextAction = new NextAction();
		lstSteps = new ArrayList<>();
		lstTitles = new ArrayList<>();
		panels = new ArrayList<>();
		fillInPanels();
		pnlMain = new JPanel();
		pnlMain.setLayout(new GridBagLayout());
		pnlStepIndicator = new StepIndicatorPane();
		pnlEmpty = new JPanel();
		taStepTitle = new JTextArea();
		taStepTitle.setBackground(getBackground());
		taStepTitle.setFont(ctx.getDefaultFont().deriveFont(Font.BOLD));
		taStepTitle.setBorder(null);
		taStepTitle.setEditable(false);
		/*
		 * Put main panel in content pane's center.
		 */
		JPanel pnlBack = new JPanel();
		pnlBack.setLayout(new GridBagLayout());
		// Inside pnlBack, the step list takes column 0 across rows 1 and 2, the bold step title
		// sits at column 1 row 1, and the container for the active pane sits at column 1 row 2.
		this.add(pnlBack, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlBack.add(taStepTitle, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
		pnlBack.add(pnlStepIndicator, new GridBagConstraints(0, 1, 1, 2, 0,
				1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(4, 4, 4, 4), 0, 0));
		pnlBack.add(pnlMain, new GridBagConstraints(1, 2, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));
		/*
		 * Add buttons south
		 */
		btnPrevious = new JButton(new PreviousAction());
		btnNext = new JButton(nextAction);
		btnOk = new JButton(okAction);
		btnCancel = new JButton(new CancelAction());
		final JPanel pnlAllButtons = new JPanel();
		pnlAllButtons.setLayout(new GridLayout(1, 0, 8, 0));
		// Only Previous, Next and Cancel are placed here; the Finish action reaches the user by
		// being set on btnNext.
		pnlAllButtons.add(GUIUtils.constructButtonsPane(new Object[] {
				btnPrevious, btnNext, btnCancel }, false));
		add(pnlAllButtons, new GridBagConstraints(0, 4, 2, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 0, 4, 5), 0, 0));
	}

	private void setStepTitle(final String stepTitle) {
		taStepTitle.setText(stepTitle);
	}

	public int getColumnsCount() {
		return 2;
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	protected void preExecute() {
		// Detaches and clears every step pane left from an earlier run, then resets the position
		// so that postExecute starts again at the first pane.
		super.preExecute();
		final Iterator<CCStepIndicatorWizardPane> ite = panels.iterator();
		while (ite.hasNext()) {
			final CCStepIndicatorWizardPane wizardPane = ite.next();
			wizardPane.clearPanel();
			pnlMain.remove(wizardPane);
		}
		curIndex = -1;
		currentWizardPane = null;
		preCollectData();
	}

	@Override
	protected Object execute() {
		return collectData();
	}

	@Override
	protected void postExecute(final Object obj) {
		// The result of collectData decides the outcome: a wizard context starts the wizard at
		// pane 0, a String is shown as an error dialog, and anything else, including null, leaves
		// the pane hidden.
		if (obj instanceof WizardWithStepIndicatorContext) {
			wizardCtx = (WizardWithStepIndicatorContext)obj;
			wizardCtx.addWizardListener(this);
			showNextWizardPane();
			shouldShowPanel = true;
		} else if (obj instanceof String) {
			JOptionPane.showMessageDialog(ctx.getOptionComponent(),
					obj,
					resource.getString("msg_error"),
					JOptionPane.ERROR_MESSAGE);
			wizardCtx = null;
			shouldShowPanel = false;
		} else {
			wizardCtx = null;
			shouldShowPanel = false;
		}
		super.postExecute(obj);
	}

	@Override
	public void hidePaneDelegated() {
	}

	public WizardWithStepIndicatorContext getWizardContext() {
		return wizardCtx;
	}

	public void setWizardContext(final WizardWithStepIndicatorContext wizardCtx) {
		// Moves listener registration from the previous context to the new one, so
		// ableToFinishChanged comes from the current context.
		if (this.wizardCtx != null) {
			this.wizardCtx.removeWizardListener(this);
		}
		this.wizardCtx = wizardCtx;
		this.wizardCtx.addWizardListener(this);
	}

	public CCStepIndicatorWizardPane getWizardPane() {
		return currentWizardPane;
	}

	public void setWizardPane(final CCStepIndicatorWizardPane wizardPane) {
		// Unlike showWizardPane, this leaves the step highlight and the title unchanged and
		// requests no focus; a pane not in panels sets curIndex to -1.
		hideCurrentWizardPane();
		curIndex = panels.indexOf(wizardPane);
		wizardPane.showPanel(wizardCtx);
		pnlMain.add(wizardPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));
		currentWizardPane = wizardPane;
		setButtonsState();
		pnlMain.revalidate();
		pnlMain.repaint();
		revalidate();
		repaint();
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
	}

	@Override
	public void ableToFinishChanged() {
		// The context calls this when its ability to finish changes, so Next can switch to Finish
		// without a pane change.
		setButtonsState();
	}

	public void showWizardPane(final int index) {
		// Throws IndexOutOfBoundsException for an index outside panels. The old pane is hidden and
		// cleared before the new one is shown and added, and focus is requested last, after the
		// layout is refreshed.
		hideCurrentWizardPane();
		final CCStepIndicatorWizardPane wizardPane = panels.get(index);
		wizardPane.showPanel(wizardCtx);
		pnlMain.add(wizardPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));
		pnlStepIndicator.changeActiveStep(index);
		setStepTitle(lstTitles.get(index));
		currentWizardPane = wizardPane;
		setButtonsState();
		pnlMain.revalidate();
		pnlMain.repaint();
		revalidate();
		repaint();
		wizardPane.grabFocusDelegated();
	}

	protected void showPreviousWizardPane() {
		// Pre-decrement, so curIndex already holds the new index when showWizardPane calls
		// setButtonsState.
		showWizardPane(--curIndex);
	}

	public void showNextWizardPane() {
		showWizardPane(++curIndex);
	}

	protected void setButtonsState() {
		// Example with four panes: at index 0 Previous is off and Next is on; at 1 or 2 both are
		// on; at 3 both are off and Cancel reads as done.
		btnOk.setEnabled(wizardCtx.isAbleToFinish());
		if (wizardCtx.isAbleToFinish()) {
			// setAction copies the action's enabled state, so the setEnabled call below must come
			// after it to decide the final state.
			btnNext.setAction(okAction);
		} else {
			btnNext.setAction(nextAction);
		}
		btnPrevious.setEnabled(curIndex > 0
				&& curIndex < panels.size() - 1);
		btnNext.setEnabled(curIndex < panels.size() - 1);
		if (curIndex == panels.size() - 1) {
			btnCancel.setText(resource.getString("btn_done"));
		} else {
			btnCancel.setText(resource.getString("btn_cancel"));
		}
	}

	protected void hideCurrentWizardPane() {
		// With no current pane, only pnlEmpty is removed. Otherwise the pane is notified, cleared
		// and detached, and currentWizardPane stays null until the caller sets the next pane.
		if (currentWizardPane == null) {
			pnlMain.remove(pnlEmpty);
			return;
		}
		currentWizardPane.hidePanel();
		currentWizardPane.clearPanel();
		pnlMain.remove(currentWizardPane);
		currentWizardPane = null;
	}

	public abstract void fillInPanels();

	public abstract void preCollectData();

	public abstract Object collectData();

	@Override
	public void showPaneFromHistory(HistoryItem hi) {
		// Rejects history entries recorded for another panel, because the restored state is
		// applied to this instance.
		if (hi.getPanel() != this) {
			throw new IllegalArgumentException("Panel in history differs from the panel that is being shown.");
		}

		/*
		 * Hide previous panels.
		 */
		final Component components[] = pnlParent.getComponents();
		for (int i = 0; i < components.length; ++i) {
			if (components[i] instanceof CCPane) {
				((CCPane) components[i]).hidePane();
			}
		}
		pnlParent.removeAll();

		// The restore must come before the showPanel call below, which uses currentWizardPane and
		// wizardCtx as they stand after the restore.
		HistoryItem.restorePanelState(this,hi.getPanelState());

		/*
		 * Also display pane that was showed at the moment of this panel removal.
		 */
		currentWizardPane.showPanel(wizardCtx);
		setButtonsState();

		shouldAddToHistory = false;
		pnlParent.add(this);
		pnlParent.revalidate();
		pnlParent.repaint();
		grabFocusDelegated();
	}

	/*
	 * Actions and other listeners.
	 */
	private class PreviousAction extends AbstractAction {
		public PreviousAction() {
			super(resource.getString("btn_previous"));
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			showPreviousWizardPane();
		}

	}

	private class NextAction extends AbstractAction implements
			Validator {
		public NextAction() {
			super(resource.getString("btn_next"));
		}

		@Override
		public String validate() {
			// On the last pane there is nothing to validate, so an empty message is returned and
			// shouldDisplayMessage reports false.
			if (curIndex < panels.size() - 1) {
				return panels.get(curIndex).validateNext();
			}
			return "";
		}

		@Override
		public boolean shouldDisplayMessage() {
			return curIndex < panels.size() - 1;
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			// A pane that reports an error blocks the step change. reactOnError is queued with
			// invokeLater, so it runs only after this event has been handled.
			final BError error = getWizardPane().getError();
			if (error != null) {
				final String errorMsg = error.getErrorMessage();
				if (errorMsg != null) {
					OptionPaneUtils.showErrorMessage(ctx, errorMsg);
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getWizardPane().reactOnError(error);
					}
				});
			} else {
				showNextWizardPane();
			}
		}
	}

	/**
	 * Finish action: hides the current pane, then runs the context's execute. It is installed on
	 * btnNext whenever the context can finish.
	 */
	private class OkAction extends AbstractAction {
		public OkAction() {
			super(resource.getString("btn_finish"));
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			currentWizardPane.hidePanel();
			wizardCtx.execute();
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(resource.getString("btn_cancel"));
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			hidePane();
		}
	}

	private class StepIndicatorPane extends JPanel {
		/**
		 * Width in pixels of the widest step row or header, used to fix the panel's preferred
		 * width.
		 */
		private int maxStepItemWidth;
		private Font aciveStepFont;
		private Font inactiveStepFont;
		private Color activeStepColor;
		private Color inactiveStepColor;
		private List<String> lstSteps;
		private JPanel pnlLabelArea;
		private StepItem lblSteps[];

		public StepIndicatorPane() {
			super();
			// The inactive font is the default font at this panel's font size plus half a point;
			// the active font is its bold variant.
			inactiveStepFont = ctx.getDefaultFont().deriveFont(
					getFont().getSize() + 0.5f);
			aciveStepFont = inactiveStepFont.deriveFont(Font.BOLD);
			inactiveStepColor = Color.BLACK;
			activeStepColor = Color.BLACK;
			lstSteps = new ArrayList<>();
			/*
			 * Copy the steps registered so far; more may be added later via
			 * addStep.
			 */
			lstSteps.addAll(CCStepIndicatorActionPaneWizard.this.lstSteps);
			// Labels are created once from the copied list, so steps appended later through
			// addStep get no label.
			lblSteps = new StepItem[lstSteps.size()];
			initComponents();
		}

		private void initComponents() {
			final int labelHorizontalInstetsSize = 5;
			final int labelHeaderHorizontalInstetsSize = 2;
			pnlLabelArea = new JPanel();
			pnlLabelArea.setLayout(new GridBagLayout());
			final Border margins = new EmptyBorder(0, 0, 0, 0);
			pnlLabelArea.setBorder(new CompoundBorder(new JTextArea()
					.getBorder(), margins));
			setLayout(new GridBagLayout());
			final JLabel lblStepsHeader = new JLabel(
					resource.getString("lbl_association_wizard_steps"));
			pnlLabelArea.add(lblStepsHeader, new GridBagConstraints(0, 0, 1, 1,
					1, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			int i = 0;

			// Starts from the header width plus 2 px on each side; for example, a 60 px header
			// gives 64.
			maxStepItemWidth = (int) lblStepsHeader.getPreferredSize()
					.getWidth() + 2 * labelHeaderHorizontalInstetsSize;
			StepItem lblMaxSizeHelper = new StepItem();
			for (final Iterator<String> iter = lstSteps.iterator(); iter.hasNext();) {
				final String step = iter.next();
				lblSteps[i] = new StepItem(i + 1, step);
				lblSteps[i].unhighlightItem();

				// Measure the highlighted (bold) variant so the width fits either state.
				lblMaxSizeHelper.setItemName(lblSteps[i].getItemName());
				lblMaxSizeHelper.setItemNumber(lblSteps[i].getItemNumber());
				lblMaxSizeHelper.highlightItem();
				lblMaxSizeHelper.revalidate();
				lblMaxSizeHelper.repaint();
				maxStepItemWidth = Math.max(
									maxStepItemWidth,
									Math.max(
											lblMaxSizeHelper.getWishedWidth(),
											lblSteps[i].getWishedWidth()
									));
				pnlLabelArea.add(lblSteps[i], new GridBagConstraints(0, i + 1,
						1, 1, 1, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5),
						0, 0));
				++i;
			}

			final Insets borderInsets = pnlLabelArea.getBorder()
					.getBorderInsets(pnlLabelArea);
			// Adds the 5 px left and right insets of each step row and the border's side insets.
			// For example, a 70 px widest row with 2 px border sides gives 70 + 10 + 4 = 84.
			int pnlLabelPrefferedSize = maxStepItemWidth
					+ labelHorizontalInstetsSize *2
					+ borderInsets.left
					+ borderInsets.right;
			// Only the width is fixed; the height stays at the layout's computed preferred height.
			pnlLabelArea.setPreferredSize(new Dimension(
					pnlLabelPrefferedSize,
					(int) pnlLabelArea.getPreferredSize().getHeight()));
			add(pnlLabelArea, new GridBagConstraints(0, 1, 1, 1, 1, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
					new Insets(2, 2, 2, 2), 0, 0));
			// An empty filler takes all the vertical weight, which keeps the label area pinned to
			// the top.
			add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 1,
					GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
					new Insets(2, 2, 2, 2), 0, 0));
		}

		public void changeActiveStep(final int stepIndex) {
			// Clears every highlight before setting one, so exactly one step is bold; an index
			// outside lblSteps throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < lblSteps.length; ++i) {
				lblSteps[i].unhighlightItem();
			}
			lblSteps[stepIndex].highlightItem();
		}

		public void addStep(final String strStep) {
			lstSteps.add(strStep);
		}

		private class StepItem extends JPanel {
			private JTextArea lblItemName;
			private JLabel lblItemNumber;
			private JLabel lblSeparator;

			/**
			 * Used alone, this builds an item with no layout, as for the width helper;
			 * getWishedWidth reads the children's preferred sizes, which works without adding them
			 * to the item.
			 */
			public StepItem() {
				super();
				lblItemName = new JTextArea();
				lblItemName.setBorder(null);
				lblItemName.setEditable(false);
				lblItemName.setBackground(getBackground());
				lblItemNumber = new JLabel();
				lblSeparator = new JLabel(". ");
			}

			public StepItem(final int itemNumber, final String itemName) {
				this();
				setItemName(itemName);
				setItemNumber(itemNumber);
				setLayout(new GridBagLayout());
				add(lblItemNumber, new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				add(lblSeparator, new GridBagConstraints(1, 0, 1, 1, 0, 0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				add(lblItemName, new GridBagConstraints(2, 0, 1, 1, 1, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
			}

			private void highlightItem() {
				lblItemName.setFont(aciveStepFont);
				lblItemNumber.setFont(aciveStepFont);
			}

			private int getWishedWidth() {
				// Sum of the number, separator and name widths, matching the row layout, which has
				// zero insets.
				return (int) (lblItemName.getPreferredSize().getWidth()
						+ lblItemNumber.getPreferredSize().getWidth()
						+ lblSeparator.getPreferredSize().getWidth());
			}

			private void unhighlightItem() {
				lblItemName.setFont(inactiveStepFont);
				lblItemNumber.setFont(inactiveStepFont);
			}

			public String getItemName() {
				return lblItemName.getText();
			}

			public int getItemNumber() {
				// Parses the text written by setItemNumber; on an item whose number was never set,
				// the empty label text makes parseInt throw NumberFormatException.
				return Integer.parseInt(lblItemNumber.getText());
			}

			public void setItemName(final String itemName) {
				lblItemName.setText(itemName);
			}

			public void setItemNumber(final int itemNumber) {
				lblItemNumber.setText(String.valueOf(itemNumber));
			}
		}
	}

	/**
	 * Call this from fillInPanels, before the step list pane is built, so the step name appears in
	 * the side list; the three lists stay aligned by index.
	 */
	protected void addPanel(final CCStepIndicatorWizardPane baseInWizardPane,
			final String title, final String stepName) {
		panels.add(baseInWizardPane);
		lstTitles.add(title);
		lstSteps.add(stepName);
	}

	@Override
	public String getInvitationMessage() {
		return panels.get(curIndex).getInvitationMessage();
	}
}
