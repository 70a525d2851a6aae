package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.ReportConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * This is the base pane for all Report tasks.
 *
 */
public class BaseReportInputPane extends BaseTaskInputPane {
	private ReportCommonPropertiesPane pnlCommonReportProperties;
	private JPanel pnlMainPane;

	/**
	 * Ctor
	 * 
	 * @param ctx
	 */
	public BaseReportInputPane(final CCContext ctx,
			TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	/**
	 * The superclass constructor calls this before this class's constructor body runs. The two
	 * fields must therefore stay without initializers, or an initializer would overwrite the
	 * panels built here.
	 */
	@Override
	protected void initComponents() {
		// add a scroll pane
		final JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());

		setLayout(new GridBagLayout());
		final JScrollPane js = new JScrollPane(main);
		// The scroll pane gets all extra space, so an oversized main pane scrolls instead of being
		// clipped.
		add(js, new GridBagConstraints(0, 0, 1, 1, 1d, 1d,
                GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));

		// common property pane:
		pnlCommonReportProperties = new ReportCommonPropertiesPane();

		pnlMainPane = new JPanel();
		// The main pane takes the vertical weight, so the format selector below it stays at its
		// preferred height.
		main.add(pnlMainPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		// add the common panel with the report format selector:
		main.add(pnlCommonReportProperties, new GridBagConstraints(0, 1, 1, 1,
				1d, 0d, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(2, 2, 1, 2), 0, 0));
	}

	
	
	/**
	 * getter for main pane
	 * 
	 * @return the panel, where the business models can add their gui.
	 */
	protected final JPanel getMainPane() {
		// falls back to this pane when the common properties are not built
		if (pnlCommonReportProperties == null)
			return this;
		else
			return pnlMainPane;
	}

	/**
	 * returns a report filled with the common properties.
	 * 
	 * @return
	 */
	protected com.cydavik.cc.bl.objects.persistable.report.Report getReportProperties() {
		final com.cydavik.cc.bl.objects.persistable.report.Report report = new com.cydavik.cc.bl.objects.persistable.report.Report();
		report.setReportFormat(getSelectedReportFormat());

		// set report owner
		report.setReportOwner(getReportOwner());
		
		return report;
	}

	/**
	 * The report must not be null; only the format is copied back into the GUI, not the owner.
	 */
	protected void setReportProperties(Report report) {
		this.setSelectedReportFormat(report.getReportFormat());
	}

	protected UserPK getReportOwner() {
		// The owner is always the currently logged-in user, not the owner stored on a report that
		// was loaded.
		return new UserPK(ctx.getAccess().getLoginID().getUsername());
	}

	protected Integer getSelectedReportFormat() {
		return pnlCommonReportProperties.getSelectedReportFormat();
	}

	protected void setSelectedReportFormat(Integer format) {
		pnlCommonReportProperties.setSelectedReportFormat(format);
	}

	/**
	 * helper class for the common properties, like report format
	 */
	private class ReportCommonPropertiesPane extends JPanel {
		JCheckBox chkCSV;

		JCheckBox chkHTML;

		/**
		 * Ctor
		 */
		public ReportCommonPropertiesPane() {
			chkCSV = new JCheckBox(ReportConstants
					.getReportFormatAsString(2));
			chkHTML = new JCheckBox(ReportConstants
					.getReportFormatAsString(1));

			// New panes start with both formats selected, which is format 4.
			chkHTML.setSelected(true);
			chkCSV.setSelected(true);
			setLayout(new FlowLayout());

			final JPanel pnlReportFormat = new JPanel();
			pnlReportFormat.setLayout(new GridBagLayout());

			// This reads the outer pane's resource bundle, which the base constructor sets before
			// calling initComponents.
			pnlReportFormat.setBorder(new TitledBorder(resource
					.getString("lbl_task_manager_reports_report_format")));

			pnlReportFormat.add(chkHTML, new GridBagConstraints(0, 0, 1, 1,
					.5d, 0d, GridBagConstraints.LINE_START,
					GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

			pnlReportFormat.add(chkCSV, new GridBagConstraints(1, 0, 1, 1, .5d,
					0d, GridBagConstraints.LINE_START,
					GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			add(pnlReportFormat);
		}

		/**
		 * getter for selected format(s).
		 * 
		 * @return
		 */
		protected Integer getSelectedReportFormat() {
			// check which ones are checked and return the matching format.
			if (chkCSV.isSelected() && chkHTML.isSelected()) {
				// Both boxes checked maps to 4. HTML alone maps to 1 and CSV alone to 2. Both must
				// be tested first, because the single-box checks below would also match.
				return new Integer(4);
			}
			if (chkHTML.isSelected()) {
				return new Integer(1);
			}
			if (chkCSV.isSelected()) {
				return new Integer(2);
			}
			// Neither box checked maps to 3. setSelectedReportFormat treats 3 as "no format", so
			// the value round-trips.
			return new Integer(3);
		}

		protected void setSelectedReportFormat(Integer format) {
			// Any value other than 4, 2 or 1, including 3, clears both boxes. A null format throws
			// on intValue().
			if (format.intValue() == 4 ) {
				chkHTML.setSelected(true);
				chkCSV.setSelected(true);
				
			}else if (format.intValue() ==  2 ) {
				chkCSV.setSelected(true);
				chkHTML.setSelected(false);
				
			}else if (format.intValue() ==  1 ) {
				chkHTML.setSelected(true);
				chkCSV.setSelected(false);
				
			}else // no format
			{
				chkHTML.setSelected(false);
				chkCSV.setSelected(false);
			}
		}
	}

}
