/*
 * Panel with two exclusive radio options, every day or every weekday, that turns the selection
 * into a CronStringWrapper covering all months. Only the day fields are decided here. Seconds,
 * minutes and hours stay empty, so getCronExpression throws until a caller fills them or sets
 * their flags.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class DailyPane extends JPanel implements CronProducer {
	private CCContext ctx;
	private CCResourceBundle resource;
	private JRadioButton rbtEveryWeekday;
	private JRadioButton rbtEveryDay;

	public DailyPane(CCContext ctx){
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();		
		initComponents();
	}
	
	private void initComponents(){
		rbtEveryWeekday = new JRadioButton(resource.getString("rbt_task_manager_every_week_day"));
		rbtEveryWeekday.putClientProperty("help_page", "taskManagerRecurrence.html#dailyEveryWeekDay" );
		rbtEveryDay = new JRadioButton(resource.getString("rbt_task_manager_every_day"));
		rbtEveryDay.putClientProperty("help_page", "taskManagerRecurrence.html#dailyEveryDay" );
		ButtonGroup bgrPeriod = new ButtonGroup();
		bgrPeriod.add(rbtEveryWeekday);
		bgrPeriod.add(rbtEveryDay);
		rbtEveryDay.setSelected(true); //default
		
		this.setLayout(new GridBagLayout());
		this.add(rbtEveryDay,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 2, 2));
		this.add(rbtEveryWeekday,
				new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 2, 2));
	}
	
	@Override
	public CronStringWrapper getCronWrapper() {
		CronStringWrapper cronStringWrapper = new CronStringWrapper();
		cronStringWrapper.setAllMonths(true);
		if (rbtEveryDay.isSelected()){
			cronStringWrapper.setAllDaysOfWeek(true);
		}else if (rbtEveryWeekday.isSelected()){
			cronStringWrapper.addDaysOfWeek(new boolean[] {false,true,true,true,true,true,false}); //Monday..Friday
		}
		return cronStringWrapper;
	}

	@Override
	public void setCronWrapper(CronStringWrapper cronStringWrapper) {
	}
}
