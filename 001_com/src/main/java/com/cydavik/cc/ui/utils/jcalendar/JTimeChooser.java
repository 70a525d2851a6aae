/*
 * Swing panel that lets the user pick a time of day and a time zone, and returns them as a
 * Calendar. initComponents lays out a label column and an input column, with three bounded number
 * spinners and a combo box of zone IDs. fillInTimeZones fills that combo and also gives the
 * private renderer a GMT-offset label for each ID. The combo items stay plain ID strings, so
 * getCalendar can pass the selection straight to TimeZone.getTimeZone, and only the rendered text
 * shows the offset. setCalendar writes into the same models that getCalendar reads.
 */
package com.cydavik.cc.ui.utils.jcalendar;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.objects.Clock;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class JTimeChooser extends JPanel implements ActionListener {
    /**
     * Set as the combo box's action command so actionPerformed can tell its events apart.
     */
    private static final String CMD_TIMEZONE       = "CMD_TIMEZONE";

    private CCContext ctx;
    private CCResourceBundle resource;
    private JLabel lblCurrentTime;
    /**
     * Used only to build the JClock2 shown in the first row.
     */
    private Clock clock;

    private JLabel lblHour;
    private SpinnerModel modelHour;
    private JSpinner spinHour;

    private JLabel lblMinute;
    private SpinnerModel modelMinute;
    private JSpinner spinMinute;

    private JLabel lblSecond;
    private SpinnerModel modelSecond;
    private JSpinner spinSecond;

    private JLabel lblTimeZone;
    /**
     * Holds raw zone ID strings, not the display labels.
     */
    private JComboBox cmbTimeZone;
    /**
     * Kept as a field because fillInTimeZones registers a label on it for every ID it adds.
     */
    private TimeZoneCellRenderer cmbTimeZoneRenderer;

    public JTimeChooser(CCContext ctx, Clock clock) {
        this.ctx = ctx;
        this.clock = clock;

        this.resource = ctx.getResourceBundle();

        // The title and every label text come from the context's resource bundle by key.
        this.setBorder(new TitledBorder(resource.getString("tlt_time_chooser")));
        this.setLayout(new GridBagLayout());

        this.initComponents();
    }

    private void initComponents() {
        this.lblCurrentTime = new JLabel(resource.getString("fld_clock_custom"));
        // Labels sit in column 0 with weightx 0, and inputs sit in column 1 with weightx 1, so
        // only the inputs take extra width.
        this.add(this.lblCurrentTime, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        // Built from the shared clock with null for the other two arguments, and placed with fill
        // NONE so it keeps its preferred size.
        JClock2 jclock = new JClock2(this.clock, null, null);
        this.add(jclock, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));

        this.lblHour = new JLabel(resource.getString("fld_clock_hour"));
        this.add(this.lblHour, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        // Hours run 0 to 23 in 24-hour form to match the Calendar.HOUR_OF_DAY field set in
        // getCalendar. Minutes and seconds run 0 to 59, and all three start at 0 with step 1.
        this.modelHour = new SpinnerNumberModel(0, 0, 23, 1);
        this.spinHour = new JSpinner(this.modelHour);
        this.add(this.spinHour, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        this.lblMinute = new JLabel(resource.getString("fld_clock_minutes"));
        this.add(this.lblMinute, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        this.modelMinute = new SpinnerNumberModel(0, 0, 59, 1);
        this.spinMinute = new JSpinner(this.modelMinute);
        this.add(this.spinMinute, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        this.lblSecond = new JLabel(resource.getString("fld_clock_seconds"));
        this.add(this.lblSecond, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        this.modelSecond = new SpinnerNumberModel(0, 0, 59, 1);
        this.spinSecond = new JSpinner(this.modelSecond);
        this.add(this.spinSecond, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        this.lblTimeZone = new JLabel(resource.getString("fld_clock_time_zone"));
        this.add(this.lblTimeZone, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));

        this.cmbTimeZone = new JComboBox();
        this.cmbTimeZone.addActionListener(this);
        this.cmbTimeZone.setActionCommand(CMD_TIMEZONE);
        // The renderer must exist before fillInTimeZones runs, because that method calls
        // addZoneToRender on it.
        this.cmbTimeZoneRenderer = new TimeZoneCellRenderer();
        this.cmbTimeZone.setRenderer(cmbTimeZoneRenderer);
        this.fillInTimeZones();
        this.add(this.cmbTimeZone, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

        // This empty panel spans both columns in row 5 with weighty 1, so it soaks up spare height
        // and keeps the rows above at the top.
        this.add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setEnabledTimeZone(boolean b) {
        this.cmbTimeZone.setEnabled(b);
    }

    private void fillInTimeZones() {
        String[] ids = TimeZone.getAvailableIDs();
        for (int i = 0; i < ids.length; i++) {
            // Keeps only region-style IDs: it skips every "Etc/" ID and any ID with no slash after
            // its first character.
            if (!ids[i].startsWith("Etc/") && ids[i].indexOf('/') > 0) {
                TimeZone zone = TimeZone.getTimeZone(ids[i]);
                // getRawOffset is the standard offset in milliseconds, so daylight saving is not
                // reflected in the label.
                long current = zone.getRawOffset();

                // Converts milliseconds to whole minutes, so -28800000 becomes -28800 and then
                // -480.
                current /= 1000;
                current /= 60;

                // Java's / and % truncate toward zero, so the remainder keeps the offset's sign.
                // abs makes the minutes positive while h carries the sign, so -210 minutes gives m
                // 30 and h -3, shown as -03:30.
                long m = Math.abs(current % 60);
                long h = current / 60;

                // Zones whose hour is above 13 are added neither to the combo nor to the renderer.
                if (h <= 13) {
                    String temp = "";

                    // An hour of 0 falls through both branches and leaves temp empty, so the label
                    // reads "(GMT) " followed by the ID.
                    if (h < 0) {
                        // Single-digit negative hours get a zero after the sign, so -8 with m 0
                        // gives "-08:00". Hours from -10 down print their own minus sign, as in
                        // "-12:00".
                        if (h > -10) {
                            temp = "-0" + (h * -1) + ":" + (m < 10 ? "0" + m : "" + m);
                        } else {
                            temp = "" + h + ":" + (m < 10 ? "0" + m : "" + m);
                        }
                    } else
                        if (h > 0) {
                            if (h < 10) {
                                temp = "+0" + h + ":" + (m < 10 ? "0" + m : "" + m);
                            } else {
                                temp = "+" + h + ":" + (m < 10 ? "0" + m : "" + m);
                            }
                        }

                    // get a string like this: "(GMT-08:00) America/los_angeles"
                    temp = "(GMT" + temp + ") " + ids[i];

                    // The renderer maps the ID to its label, while the combo itself receives only
                    // the bare ID.
                    this.cmbTimeZoneRenderer.addZoneToRender(ids[i], temp);
                    this.cmbTimeZone.addItem(ids[i]);
                }
            }
        }
    }

    public Calendar getCalendar() {
        // Calendar.getInstance starts at the current instant in the chosen zone, so the date stays
        // today's and only hour, minute and second are replaced. Milliseconds keep their current
        // value.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone((String)cmbTimeZone.getSelectedItem()));

        calendar.set(Calendar.HOUR_OF_DAY, ((Integer)this.modelHour.getValue()).intValue());
        calendar.set(Calendar.MINUTE, ((Integer)this.modelMinute.getValue()).intValue());
        calendar.set(Calendar.SECOND, ((Integer)this.modelSecond.getValue()).intValue());

        return (Calendar)calendar.clone();
    }

    /**
     * Values go into the spinner models that getCalendar reads. A zone ID not in the list leaves
     * the selection unchanged, because the combo box is not editable.
     */
    public void setCalendar(int hour, int minutes, int seconds, String timeZone) {
        this.modelHour.setValue(new Integer(hour));
        this.spinMinute.setValue(new Integer(minutes));
        this.modelSecond.setValue(new Integer(seconds));
        this.cmbTimeZone.setSelectedItem(timeZone);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_TIMEZONE)) {}
    }

    private class TimeZoneCellRenderer extends DefaultListCellRenderer {

        /**
         * Maps a zone ID to its "(GMT±hh:mm) ID" label, and is filled only through
         * addZoneToRender.
         */
        private Map zoneToRender = new HashMap();

        protected TimeZoneCellRenderer() {
            super();
        }

        protected void addZoneToRender(String zid, String render) {
            this.zoneToRender.put(zid, render);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
            // Any value with no stored label is passed on to the default renderer unchanged.
            Object renderObject = this.zoneToRender.get(obj);
            if (renderObject == null) {
                renderObject = obj;
            }
            return super.getListCellRendererComponent(list, renderObject, index, isSelected, cellHasFocus);
        }
    }
}
