/*
 * Lets the user pick how a scheduled task recurs. A column of radio buttons chooses one Period,
 * and a CardLayout panel beside it shows the matching detail pane: one-shot, periodic, daily,
 * weekly, monthly or yearly. The current period is held in one field, and each change is broadcast
 * to registered PeriodListeners. The constructor installs two of them: one flips the card and the
 * other keeps the radio selection in step. Callers read the result through the visible card,
 * either as a cron wrapper from a CronProducer card or as repeat count, interval and start date
 * from the simple and periodic cards, and validation is delegated to that card too.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class RecurrencePatternPane extends JPanel implements Validatable {
	
	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private TaskManagerCache taskManagerCache;
	
	/**
	 * Holds PeriodListener instances in registration order; firePeriodChanged calls them in that
	 * order, so the card switcher added first runs before the radio panel.
	 */
	private List lstPeriodListeners;
	
	private JLabel lblStartTaskTime;
	
	/** 
	 * Recurrence period choice panel.
	 */
	private PeriodControlPanel pnlPeriodChoice;
	
	/**
	 * Panel containing the detail of the current selected period.
	 */
	private JPanel pnlPeriodDetails;

	/**
	 * Panel added as background to {@link #pnlPeriodDetails} to center it
	 * and keep its canonical sizes.
	 */
	private JPanel pnlPeriodDetailsBackGround;
	
	private DailyPane pnlDaily;
	private WeeklyPane pnlWeekly;
	private MonthlyPane pnlMonthly;
	private YearlyPane pnlYearly;
	private SimplePane pnlSimple;
	private PeriodicPane pnlPeriodic;

	/**
	 * Null until the constructor's setCurrentPeriod(SIMPLE) call; because it is package-private, a
	 * direct write to this field skips the listener notification that setCurrentPeriod performs.
	 */
	Period currentPeriod;

	public RecurrencePatternPane(CCContext ctx, TaskManagerCache taskManagerCache){
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle(); 
		this.taskManagerCache = taskManagerCache;
		lstPeriodListeners = new ArrayList();
		initComponents();
	}
	
	private void initComponents() {

		pnlDaily = new DailyPane(ctx);
		pnlWeekly = new WeeklyPane(ctx);
		pnlMonthly = new MonthlyPane(ctx);
		pnlYearly = new YearlyPane(ctx);
		pnlSimple = new SimplePane(ctx, taskManagerCache);
		pnlPeriodic = new PeriodicPane(ctx, taskManagerCache);

		// Each card is registered under its Period's name string, which is the key listeners later
		// pass to CardLayout.show; a new period needs a card added here under the same name.
		pnlPeriodDetails = new JPanel(new CardLayout());
		
		pnlPeriodDetails.add(pnlDaily, Period.DAILY.toString());
		pnlPeriodDetails.add(pnlWeekly, Period.WEEKLY.toString());
		pnlPeriodDetails.add(pnlMonthly, Period.MONTHLY.toString());
		pnlPeriodDetails.add(pnlYearly, Period.YEARLY.toString());
		pnlPeriodDetails.add(pnlSimple, Period.SIMPLE.toString());
		pnlPeriodDetails.add(pnlPeriodic, Period.PERIODIC.toString());

		lblStartTaskTime = new JLabel(resource
				.getString("lbl_task_manager_recurrence_start_at"));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.HOUR, 2);

		pnlPeriodDetailsBackGround = new JPanel(new GridBagLayout());
		pnlPeriodDetailsBackGround.add(pnlPeriodDetails, 
				new GridBagConstraints(0, 0, 2, 1, 1D, 1D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		pnlPeriodChoice = new PeriodControlPanel();

		setLayout(new GridBagLayout());

		add(pnlPeriodChoice, new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 2, 2));
		add(new JSeparator(JSeparator.VERTICAL), new GridBagConstraints(1, 0,
				1, 1, 0D, 0D, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 2, 2));
		// Only the details column gets horizontal weight, so extra width goes to the card while
		// the radio column and separator keep their preferred size.
		add(pnlPeriodDetailsBackGround, new GridBagConstraints(2, 0, 1, 1, 1D,0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 2, 2));

		// add yourself as a period listener
		addPeriodListener(new RecurrencePatternPeriodListener());
		// add the controlpanel as an instance of the period choice
		addPeriodListener(pnlPeriodChoice);

		// Both listeners must be registered before this call: currentPeriod is still null, so
		// equals(null) returns false and the change fires, showing the SIMPLE card and selecting
		// the matching radio button.
		setCurrentPeriod(Period.SIMPLE);
	}

	/**
	 * CardLayout keeps only the shown card visible, so the first visible child is the current
	 * detail pane; null is returned if no card is visible.
	 */
	JPanel getCurrentTriggerPanel() {
		Component[] components = pnlPeriodDetails.getComponents();
		for (int i = 0; i < components.length; ++i) {
			if (components[i].isVisible())
				return (JPanel) components[i];
		}

		return null;
	}

	/**
	 * Throws a RuntimeException when the visible card does not implement CronProducer, so the cron
	 * string is reachable only through such a card.
	 */
	CronStringWrapper getCronWrapper() {
		JPanel pnlCurrentTriggerPane = getCurrentTriggerPanel();
		
		if (!(pnlCurrentTriggerPane instanceof CronProducer))
			throw new RuntimeException("the current period must be instance of: "
							+ CronProducer.class.getName());

		return ((CronProducer)pnlCurrentTriggerPane).getCronWrapper();
	}

	/**
	 * Builds trigger settings from the visible card: the one-shot pane gives its start date with
	 * repeat count 1 and interval 1, the periodic pane gives its own values, and for any other
	 * card a fresh object is returned on which no setter has been called.
	 */
	TaskTriggerProperties getSimpleTriggerProperties() {
		
		TaskTriggerProperties	triggerProperties = new TaskTriggerProperties();
		
		JPanel pnlCurrentTriggerPane = getCurrentTriggerPanel();

		if ( pnlCurrentTriggerPane instanceof SimplePane ) {
			SimplePane	simplePane = (SimplePane)pnlCurrentTriggerPane;
			Date startDate = simplePane.getStartDate();
			
			triggerProperties.setTriggerStartDate( startDate );
			triggerProperties.setTriggerRepeatCount( new Integer(1) );
			triggerProperties.setTriggerRepeatInterval(new Long(1));
		} else if ( pnlCurrentTriggerPane instanceof PeriodicPane ) {
			PeriodicPane	periodicPane = (PeriodicPane)pnlCurrentTriggerPane;
			
			Date	startDate = periodicPane.getStartDate();
			int		repeatCount = periodicPane.getRepeatCount();
			boolean	repeatforever = periodicPane.getRepeatForever();
			long	repeatInterval = periodicPane.getRepeatInterval();
			
			// Repeat-forever is encoded as Integer.MAX_VALUE (2147483647) in the repeat count, and
			// whatever count the pane shows is ignored in that case.
			if ( repeatforever ) {
				triggerProperties.setTriggerRepeatCount( new Integer( Integer.MAX_VALUE ) );
			} else {
				triggerProperties.setTriggerRepeatCount( new Integer( repeatCount ) );
			}
			triggerProperties.setTriggerRepeatInterval(new Long(repeatInterval));
			triggerProperties.setTriggerStartDate( startDate );
		}
		
		return triggerProperties;
		
	}

	/**
	 * The PERIODIC card must be showing, because the visible card is cast to PeriodicPane; count,
	 * interval and start date are then copied into it.
	 */
	void setSimpleTriggerProperties(TaskTriggerProperties taskTriggerProperties) {
		JPanel pnlCurrentPeriodInterface = getCurrentTriggerPanel();
		
		PeriodicPane periodicPane = (PeriodicPane) pnlCurrentPeriodInterface;
		
		periodicPane.setRepeatCount( taskTriggerProperties.getTriggerRepeatCount());
		periodicPane.setRepeatInterval( taskTriggerProperties.getTriggerRepeatInterval());
		periodicPane.setStartDate( taskTriggerProperties.getTriggerStartDate() );
	}
	
	public void setMinimumTimeMeasure( TimeMeasure minimum ) {
		pnlPeriodic.setMinimumTimeMeasure( minimum );
	}
	
	/**
	 * Returns -1 whenever the current period is not WEEKLY, so the weekly pane's value is read
	 * only while it is the active choice.
	 */
	int getWeekRecurrence(){
		if (getCurrentPeriod().equals(Period.WEEKLY))
			return pnlWeekly.getWeekRecurrence();
		else
			return -1;
	}
	
	/**
	 * Writes to the weekly pane whatever the current period is; the value appears on screen only
	 * once the WEEKLY card is shown.
	 */
	void setWeekRecurrence(int weekRecurrence){
		pnlWeekly.setWeekRecurrence(weekRecurrence);
	}

	public void addPeriodListener(PeriodListener listener) {
		lstPeriodListeners.add(listener);
	}

	public void removePeriodListener(PeriodListener listener) {
		lstPeriodListeners.remove(listener);
	}

	/**
	 * Listeners run synchronously on the caller's thread in registration order; a listener that
	 * calls setCurrentPeriod re-enters here only when the period actually differs.
	 */
	private void firePeriodChanged(Period period) {
		Iterator iter = lstPeriodListeners.iterator();
		while (iter.hasNext()) {
			PeriodListener listener = (PeriodListener) iter.next();
			listener.periodChanged(period);
		}
	}

	public void firePeriodChanged() {
		firePeriodChanged(getCurrentPeriod());
	}

	public Period getCurrentPeriod() {
		return currentPeriod;
	}

	/**
	 * The field is assigned before listeners are notified, and that order stops the loop. The
	 * radio panel's setSelected triggers itemStateChanged, which calls back here with the same
	 * period and returns without firing again. Passing null throws NullPointerException.
	 */
	public void setCurrentPeriod(Period currentPeriod) {
		if (!currentPeriod.equals(this.currentPeriod)) {
			this.currentPeriod = currentPeriod;
			firePeriodChanged(currentPeriod);
		}
	}

	/**
	 * Fixed set of period constants compared by their name string; the name also serves as the
	 * CardLayout key of each detail card.
	 */
	public static class Period {

		private static final long serialVersionUID = -6274635773511550875L;
		
		private String period;

		public static final Period SIMPLE = new Period("SIMPLE");

		public static final Period DAILY = new Period("DAILY");

		public static final Period WEEKLY = new Period("WEEKLY");

		public static final Period MONTHLY = new Period("MONTHLY");

		public static final Period YEARLY = new Period("YEARLY");
		
		public static final Period PERIODIC = new Period("PERIODIC");

		private Period(String period) {
			this.period = period;
		}
		
		/**
		 * Same order as the radio buttons built in PeriodControlPanel; getPeriods hands out this
		 * array itself.
		 */
		private static final Period[] periods = { SIMPLE, PERIODIC, DAILY, WEEKLY, MONTHLY, YEARLY };
		
		public static Period[] getPeriods() {
			return periods;
		}
		
		/**
		 * A null argument gives false and any non-Period argument throws IllegalArgumentException;
		 * two Periods are equal when their names match.
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else {
				if (!(obj instanceof Period)) {
					throw new IllegalArgumentException(
							"The object must be of type: " + Period.class);
				}

				Period otherPeriod = (Period) obj;
				return this.period.equals(otherPeriod.period);

			}
		}

		public String toString() {
			return this.period;
		}
	}

	/**
	 * Registered first in the constructor, so the card is switched before the radio selection is
	 * updated.
	 */
	private class RecurrencePatternPeriodListener implements PeriodListener{

		public void periodChanged(Period newPeriod) {
			((CardLayout)pnlPeriodDetails.getLayout()).show(pnlPeriodDetails, newPeriod.toString() );
		}
		
	}
	
	/**
	 * A classical:-) period choice panel.
	 */
	private class PeriodControlPanel extends JPanel implements ItemListener, PeriodListener {
		/**
		 * Client property key under which each radio button carries its Period, so event handlers
		 * can map a button back to its period without a separate table.
		 */
		private static final String CLIENT_PROPERTY_PERIOD = "PERIOD";
		
		/**
		 * Ordered map from localized label to Period. LinkedHashMap keeps insertion order, so the
		 * buttons appear in the order added below. If two labels had identical text, only the
		 * later period would remain.
		 */
		private Map mapControls;
		
		private ButtonGroup periodButtonGroup;
		
		public PeriodControlPanel() {
			initComponents();
		}
		
		private void initComponents() {
			mapControls = new LinkedHashMap();	
			
			addContols(resource.getString("rbt_task_manager_recurrence_period_once"), Period.SIMPLE);
			addContols(resource.getString("rbt_task_manager_recurrence_period_periodic"), Period.PERIODIC);
			addContols(resource.getString("rbt_task_manager_recurrence_period_daily"), Period.DAILY);
			addContols(resource.getString("rbt_task_manager_recurrence_period_weekly"), Period.WEEKLY);
			addContols(resource.getString("rbt_task_manager_recurrence_period_monthly"), Period.MONTHLY);
			addContols(resource.getString("rbt_task_manager_recurrence_period_yearly"), Period.YEARLY);
			
			setLayout(new GridBagLayout());
			
			// Row 0 holds the heading label; the counter is incremented before each button is
			// added, so the six buttons occupy rows 1 to 6.
			int componentCounter = 0;
			add(new JLabel(resource.getString("lbl_task_manager_recurrence_period")), new GridBagConstraints(0,
					componentCounter, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			
			periodButtonGroup = new ButtonGroup();
			
			Set periodKeys = mapControls.keySet();
			Iterator iter = periodKeys.iterator();
			while (iter.hasNext()) {
				String controlName = (String) iter.next();
				Period period = (Period) mapControls.get(controlName);
				
				JRadioButton rbtContol = new JRadioButton(controlName);
				periodButtonGroup.add(rbtContol);
				rbtContol.putClientProperty(CLIENT_PROPERTY_PERIOD, period);
				// The panel listens to every button; the ButtonGroup keeps one selection, so a
				// switch produces a DESELECTED event for the old button and a SELECTED one for the
				// new.
				rbtContol.addItemListener(this);
				
				componentCounter++;
				
				add(rbtContol, new GridBagConstraints(0, componentCounter, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
			}
		}
		
		private void addContols(String controlName, Period period) {
			mapControls.put(controlName, period);
		}
		
		// implements: ItemListener
		public void itemStateChanged(ItemEvent e) {
			int state = e.getStateChange();
			// Only the SELECTED event acts, so a switch is handled once rather than also for the
			// deselected button.
			if (state == ItemEvent.SELECTED) {
				Period period = (Period) ((JRadioButton) e.getSource()).getClientProperty(CLIENT_PROPERTY_PERIOD);
				
				((CardLayout)pnlPeriodDetails.getLayout()).show(pnlPeriodDetails, period.toString() );
				// When setCurrentPeriod fires, the card listener repeats the same show and this
				// panel's periodChanged reselects a button that is already selected, which
				// produces no further item event.
				setCurrentPeriod(period);
			}
		}

		// implements: PeriodListener
		public void periodChanged(Period newPeriod) {
			// Selects the first button whose Period matches and the ButtonGroup clears the old
			// one; if the button changes state, its item event calls setCurrentPeriod, which stops
			// because the period is already current.
			Enumeration controlButtons = periodButtonGroup.getElements();
			while (controlButtons.hasMoreElements()) {
				AbstractButton button = (AbstractButton) controlButtons.nextElement();
				Period period = (Period) button.getClientProperty(CLIENT_PROPERTY_PERIOD);
				if (period.equals(newPeriod)) {
					button.setSelected(true);
					break;
				}
			}
		}
		
	}

	// implements: Validatable
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();
		// Validation is delegated to the visible card: its ErrorList is returned when the card is
		// Validatable, and null otherwise.
		JPanel pnlCurrentPeriodPanel = getCurrentTriggerPanel();
		if (pnlCurrentPeriodPanel instanceof Validatable) {
			Validatable validatable = (Validatable)pnlCurrentPeriodPanel;
			return validatable.getErrors();
		}
		
		return null;
	}

	/**
	 * Callback fired by firePeriodChanged with the newly current period.
	 */
	public static interface PeriodListener {
		public void periodChanged(Period newPeriod);
	}
}
