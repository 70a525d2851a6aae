/*
 * Swing panel that shows an item-range label beside previous and next buttons bound to a shared
 * Pager's actions, so the pager controls whether the buttons are enabled. The label listens for
 * page changes and also refreshes through a bounds listener. Each time, it rebuilds its text from
 * the pager's current range and item count.
 */
package com.cydavik.cc.ui.utils.paging;

import com.cydavik.cc.ui.CCContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StandartPageControllerPane extends JPanel {
	private CCContext ctx;
	private Pager pager;

	public StandartPageControllerPane(CCContext ctx, Pager pager) {
		this.ctx = ctx;
		this.pager = pager;
		initComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());

		JButton btnNext = new JButton();
		JButton btnPrev = new JButton();

		btnNext.setAction(pager.NEXT_PAGE_ACTON);
		btnPrev.setAction(pager.PREV_PAGE_ACTON);

		// Icons are set after setAction, which configures the button from the action's properties.
		btnNext.setIcon(ctx.getImageIcon("iconForth.gif"));
		btnPrev.setIcon(ctx.getImageIcon("iconBack.gif"));

		final LabelPageIndicator lblPageIndicator = new LabelPageIndicator(pager.getCurrentPage());
		pager.addPageChangeListener(lblPageIndicator);
		pager.addPagerBoundsListenerListener(new PagerBoundsListsner() {
			public void pageCountChanged(int totalPageCount) {
				// The argument is ignored; the label reads everything it shows from the pager.
				lblPageIndicator.pageChanged(0);
			}
		});

		// int gridx, int gridy,
		//int gridwidth, int gridheight,
		//double weightx, double weighty,
		//int anchor, int fill,
		//Insets insets, int ipadx, int ipady 
		add(lblPageIndicator, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Row 0 orders the controls as label in column 1, then previous in column 2 and next in
		// column 3.
		add(btnPrev, new GridBagConstraints(2, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(btnNext, new GridBagConstraints(3, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	private class LabelPageIndicator extends JLabel implements PageChangeListener {
		public LabelPageIndicator(int startPage) {
			setText(buildLabelString());
		}

		public void pageChanged(int newPageNumber) {
			setText(buildLabelString());
		}
		
		/**
		 * Passes the first item, last item and total count, e.g. 21, 25 and 25, into the context's
		 * resource bundle message.
		 */
		private String buildLabelString() {
			int[] range = pager.getCurrentRange();			
			return ctx.getResourceBundle().getMessage("lbl_number_of_displayed_entries", new Object[] { new Integer(range[0]), new Integer(range[1]), new Integer(pager.getItemsCount()) });
		}
	}

}
