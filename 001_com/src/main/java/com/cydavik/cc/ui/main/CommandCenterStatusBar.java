/*
 * Builds a status-bar panel holding a status message, an elapsed-time label, a progress bar, a
 * cancel button for scheduled tasks, the user name and the locale. startProgressing shows an
 * indeterminate bar, sets the wait cursor and starts a one-second timer that updates the elapsed
 * time; the stopProgressing variants undo all of that. startPendingTaskTimer runs a separate
 * one-second countdown that writes the remaining mm:ss into the status text and can show non-modal
 * warning dialogs at ten and five minutes. The countdown pauses its display while progressTimer is
 * non-null and stops itself when time runs out. scheduledChangeCCModeOperation is set when a
 * countdown starts, reset by stopPendingTaskTimer, and read by
 * updateCancelScheduledOperationButtonVisibility to decide whether the cancel button is shown.
 */
package com.cydavik.cc.ui.main;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.CancelScheduledChangeModeTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.DateTimeUtils;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.Timer;
import javax.swing.plaf.ColorUIResource;

import net.miginfocom.swing.MigLayout;

public class CommandCenterStatusBar extends JPanel {

    /**
     * Colour at the top of the background gradient drawn in paintComponent.
     */
    protected static final ColorUIResource TOP_COLOR = new ColorUIResource(240, 240, 240);

    /**
     * Colour of the dark one-pixel line along the top edge of the bar.
     */
    protected static final ColorUIResource LINE_COLOR = new ColorUIResource(92, 86, 90);

    /**
     * Operation codes stored in scheduledChangeCCModeOperation; OPERATOR_NONE means no scheduled
     * operation is pending.
     */
    public static final int OPERATOR_NONE = 0;
    public static final int OPERATION_SHUTDOWN = 1;
    public static final int OPERATION_ENTER_MAINTENANCE_MODE = 2;
    public static final int OPERATION_RESET = 3;
    public static final int OPERATION_RESTORE = 4;
    public static final int OPERATION_REBOOT = 5;
    public static final int OPERATION_REBUILD = 6;

    /**
     * Set by startPendingTaskTimer, reset to OPERATOR_NONE by stopPendingTaskTimer, and read by
     * updateCancelScheduledOperationButtonVisibility and the countdown's dialog text.
     */
    public int scheduledChangeCCModeOperation = OPERATOR_NONE;

    private CCContext ctx;

    private CCResourceBundle resource;

    private JLabel lblUserName;

    private JLabel lblStatusTxt;

    private JLabel lblElapsedTime;

    private JProgressBar pbStatus;

    private JLabel lblLocale;

    /**
     * A non-null progressTimer marks a running progress display; the pending-task countdown checks
     * it to pause its own text updates.
     */
    private Timer progressTimer;
    private Timer pendingTaskTimer;

    private JButton btnCancel;

    /**
     * Cached background image, rebuilt only when the panel width changes, so each paint is a
     * single image copy.
     */
    private BufferedImage bimgStatusBar;

    private int width;

    public CommandCenterStatusBar(final CCContext ctx) {
        super();
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();

        initComponents();
    }

    private void initComponents() {
        lblStatusTxt = new JLabel();
        lblStatusTxt.setOpaque(false);

        lblElapsedTime = new JLabel();
        lblElapsedTime.setOpaque(false);

        // Any font set on the bar, including ones pushed later by the look and feel, is forced to
        // plain 11pt.
        pbStatus = new JProgressBar() {
            @Override
            public void setFont(final Font font) {
                super.setFont(font.deriveFont(Font.PLAIN, 11f));
            }
        };
        pbStatus.setFont(ctx.getDefaultFont());
        pbStatus.setVisible(false);

        // Hidden until updateCancelScheduledOperationButtonVisibility finds the needed
        // permissions.
        btnCancel = new JButton(new StopScheduledTaskAction());
        btnCancel.setMargin(new Insets(1, 1, 1, 1));
        btnCancel.setText(resource.getString("btn_cancel"));
        btnCancel.setVisible(false);

        JLabel lblUser = new JLabel(resource.getString("fld_user"));
        lblUser.setOpaque(false);

        // Forces bold on whatever font the label receives, so the user name stays emphasised.
        lblUserName = new JLabel() {
            @Override
            public void setFont(final Font font) {
                super.setFont(font.deriveFont(Font.BOLD));
            }
        };
        lblUserName.setOpaque(false);

        lblLocale = new JLabel();
        lblLocale.setOpaque(false);

        // hidemode 3 makes invisible components take no space, so the hidden progress bar and
        // cancel button leave no gap; the single row is capped at 20 pixels high.
        setLayout(new MigLayout("insets 2, gap 2 2, aligny center, hidemode 3", "", "[min:pref:20]"));
        // The status text takes all leftover width, which pushes the other items to the right
        // edge.
        add(lblStatusTxt, "gap 4, align left, pushx, growx");
        add(lblElapsedTime, "align right");
        add(pbStatus, "wmin 180, width 180, height 15");
        add(btnCancel);
        add(new JSeparator(JSeparator.VERTICAL), "wmin 2, hmin 20, wmax 2, hmax 20, gap 4 4");
        add(lblUser);
        add(lblUserName);
        add(new JSeparator(JSeparator.VERTICAL), "wmin 2, hmin 20, wmax 2, hmax 20, gap 4 4");
        add(lblLocale, "gapright 4");
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        // Reuses the cached image unless the width differs from the one it was built for or none
        // exists yet.
        if (width != getWidth() || bimgStatusBar == null) {
            width = getWidth();
            bimgStatusBar = new BufferedImage(width, getHeight(), BufferedImage.TYPE_INT_RGB);

            Graphics2D g2D = bimgStatusBar.createGraphics();

            TelmezoGradientDrawer.paintGradiendRect(g2D, new Rectangle(0, 0, width, getHeight()), TOP_COLOR,
                    TelmezoLookAndFeel.BASE_BG_COLOR.brighter(), true);

            // Draws a two-pixel top edge: a dark line, then a white line just below it.
            g2D.setColor(LINE_COLOR);
            g2D.drawLine(0, 0, width, 0);
            g2D.setColor(Color.WHITE);
            g2D.drawLine(0, 1, width, 1);

            g2D.dispose();
        }
        // Copies the cached background over what the superclass painted; the child labels are
        // painted afterwards on top of it.
        g.drawImage(bimgStatusBar, 0, 0, null);
    }

    public void setUserName(final String name) {
        lblUserName.setText(name);
    }

    public void setLocale(final String locale) {
        lblLocale.setText(locale);
    }

    public void startProgressing(final String waitText) {
        lblStatusTxt.setText(waitText);
        pbStatus.setVisible(true);
        pbStatus.setIndeterminate(true);
        // Paints the bar and the text synchronously instead of waiting for a queued repaint, so
        // they show before the caller continues.
        pbStatus.paintImmediately(0, 0, pbStatus.getWidth(), pbStatus.getHeight());
        lblStatusTxt.paintImmediately(0, 0, lblStatusTxt.getWidth(), lblStatusTxt.getHeight());

        JRootPane rootPane = ctx.getRootPane();
        rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        startTimer();
    }

    private void startTimer() {
        // Stops any earlier timer so that only one ticks; each restart resets the elapsed time to
        // zero.
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }

        progressTimer = new Timer(1000, new ActionListener() {

            // Captured on the first tick; with an initial delay of 0 that tick fires right away,
            // so the display starts near zero.
            private long startTime = -1;

            @Override
            public void actionPerformed(final ActionEvent ae) {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                lblElapsedTime.setText(DateTimeUtils.getElapsedTime(System.currentTimeMillis() - startTime));
            }

        });
        progressTimer.setInitialDelay(0);
        progressTimer.start();
    }

    /**
     * All three stopProgressing variants do the same cleanup and differ only in the status text:
     * the ready text, the kept text, or the given text. Nulling progressTimer lets a pending
     * countdown resume its display.
     */
    public synchronized void stopProgressing() {
        lblStatusTxt.setText(resource.getString("lbl_ready_status"));
        pbStatus.setVisible(false);
        pbStatus.setIndeterminate(false);

        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }

        JRootPane rootPane = ctx.getRootPane();
        rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        lblElapsedTime.setText("");
    }

    public synchronized void stopProgressing(final boolean keepPreviosMessage) {
        if (!keepPreviosMessage) {
            lblStatusTxt.setText(resource.getString("lbl_ready_status"));
        }
        pbStatus.setVisible(false);
        pbStatus.setIndeterminate(false);

        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }

        JRootPane rootPane = ctx.getRootPane();
        rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        lblElapsedTime.setText("");
    }

    public synchronized void stopProgressing(final String status) {
        lblStatusTxt.setText(status);
        pbStatus.setVisible(false);
        pbStatus.setIndeterminate(false);

        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }

        JRootPane rootPane = ctx.getRootPane();
        rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        lblElapsedTime.setText("");
    }

    /**
     * Indeterminate mode clears and hides the bar's string. Determinate mode sets the value range
     * and turns on string painting for setProgressingText.
     */
    public synchronized void setProgressingType(final boolean isIntermediate, final int minValue, final int maxValue) {
        if (isIntermediate) {
            pbStatus.setString("");
            pbStatus.setStringPainted(false);
            pbStatus.setIndeterminate(true);
        } else {
            pbStatus.setIndeterminate(false);
            pbStatus.setMinimum(minValue);
            pbStatus.setMaximum(maxValue);
            pbStatus.setStringPainted(true);
        }
        pbStatus.setVisible(true);
    }

    /**
     * A visible call always restarts the elapsed-time timer, because the second check is always
     * true after the first one nulls it. It then sets either the text (when non-null) or the
     * value. An invisible call hides the bar and clears both.
     */
    public synchronized void setProgressingText(final String text, final int value, final boolean isVisible) {
        if (isVisible) {
            if (progressTimer != null) {
                progressTimer.stop();
                progressTimer = null;
            }
            if (progressTimer == null) {
                startTimer();
            }
            if (text != null) {
                pbStatus.setString(text);
            } else {
                pbStatus.setValue(value);
            }
            pbStatus.setVisible(true);
        } else {
            pbStatus.setVisible(isVisible);
            pbStatus.setString("");
            pbStatus.setValue(0);
        }
    }

    public synchronized int getProgressingValue() {
        return pbStatus.getValue();
    }

    public void startPendingTaskTimer(final long timeout, final String message, final int operation,
            final String broadcastMessage, final long initialInterval) {
        // While a countdown is running, a new request is ignored and the stored operation stays
        // unchanged.
        if (pendingTaskTimer != null && pendingTaskTimer.isRunning()) {
            return;
        }
        scheduledChangeCCModeOperation = operation;

        // The elapsed-time label is hidden during a countdown; stopPendingTaskTimer shows it
        // again.
        lblElapsedTime.setVisible(false);
        pbStatus.setVisible(true);
        pbStatus.setIndeterminate(true);

        pendingTaskTimer = new Timer(1000, new ActionListener() {

            private long startTime = -1;

            private StringBuffer stringTime;

            private boolean firstPass = true;
            private boolean showBroadcastMessageOnTenMinutes = false;
            private boolean showBroadcastMessageOnFiveMinutes = false;

            @Override
            public void actionPerformed(final ActionEvent ae) {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long curTime = System.currentTimeMillis();
                // timeout is in seconds. For example, a timeout of 600 with 125,400 ms elapsed
                // gives 600 − 125 = 475 seconds left.
                long seconds = timeout - (curTime - startTime) / 1000L;

                // While a progress operation runs, this tick does nothing. The remaining time is
                // still computed from startTime, so the countdown does not drift.
                if (progressTimer != null) {
                    return;
                }

                // When the time runs out, both timers stop and the bar returns to the ready state.
                if (seconds < 0L) {
                    stopPendingTaskTimer();
                    stopProgressing();
                    return;
                }

                // Pads to two digits: 475 seconds gives 7 minutes and 55 seconds, shown as
                // "07:55". Counts of 100 minutes or more print all their digits.
                stringTime = new StringBuffer();
                long minutes = seconds / 60L;
                seconds = seconds % 60L;
                if (minutes < 10) {
                    stringTime.append("0");
                }
                stringTime.append(minutes);
                stringTime.append(":");
                if (seconds < 10) {
                    stringTime.append("0");
                }
                stringTime.append(seconds);

                // set values to display texts in 10 and/or 5 minutes one time only
                // if initial interval is big enough
                if (firstPass && initialInterval / 60L > 9L) {
                    if (minutes > 9L) {
                        showBroadcastMessageOnFiveMinutes = true;
                        showBroadcastMessageOnTenMinutes = true;
                    } else if (minutes > 4L) {
                        showBroadcastMessageOnFiveMinutes = true;
                    }
                    firstPass = false;
                }

                // check for message to show
                if ((minutes == 10 && seconds < 1L && showBroadcastMessageOnTenMinutes) || (showBroadcastMessageOnTenMinutes && minutes < 5)) {
                    // Non-modal, so the timer keeps ticking while the warning is on screen.
                    JDialog d = GUIUtils.createMessageDialog(actualizeTimeIfMessageIsDefault(broadcastMessage, operation, 10), JOptionPane.WARNING_MESSAGE, ctx);
                    d.setModal(false);
                    d.setVisible(true);

                    showBroadcastMessageOnTenMinutes = false;
                }
                // Fires at exactly 05:00, or on any tick below five minutes while armed. A
                // countdown from 12:00 therefore warns at 10:00 and again at 05:00.
                if ((minutes == 5 && seconds < 1L && showBroadcastMessageOnFiveMinutes) || (showBroadcastMessageOnFiveMinutes && minutes < 5)) {
                    JDialog d = GUIUtils.createMessageDialog(actualizeTimeIfMessageIsDefault(broadcastMessage, operation, 5), JOptionPane.WARNING_MESSAGE, ctx);
                    d.setModal(false);
                    d.setVisible(true);

                    showBroadcastMessageOnFiveMinutes = false;
                }

                // Shows the bar again if something hid it during the countdown, for example a
                // stopProgressing call.
                if (!pbStatus.isVisible()) {
                    pbStatus.setVisible(true);
                    pbStatus.setIndeterminate(true);
                    pbStatus.paintImmediately(0, 0, pbStatus.getWidth(), pbStatus.getHeight());
                }
                // The remaining time is passed to the message pattern as argument {0}.
                lblStatusTxt.setText(MessageFormat.format(message, new String[] { stringTime.toString() }));
            }
        });
        pendingTaskTimer.setInitialDelay(0);
        pendingTaskTimer.start();
    }

    /**
     * Only reboot and reset messages can be rewritten; every other code returns the message
     * unchanged. A message that matches the default text before its '<' and after its '>' is
     * replaced by the minutes variant of the default.
     */
    private String actualizeTimeIfMessageIsDefault(String broadcastMessage, final int operationCode, final int time) {
        // replace the default scheduler messages with ones showing the remaining minutes
        if (operationCode == OPERATION_ENTER_MAINTENANCE_MODE) {
            return broadcastMessage;
        } else if (operationCode == OPERATION_REBOOT) {
            String defaultBroadcastMessage = resource.getString("msg_restart_default");
            // The positions come from the default text but are applied to the given message. Thus
            // "A <x> B" matches "A <y> B" only because the prefixes have the same length.
            int compareTo = defaultBroadcastMessage.indexOf("<");
            int compareFrom = defaultBroadcastMessage.indexOf(">");
            try {
                if (compareTo > -1 && compareFrom > -1 && defaultBroadcastMessage.startsWith(broadcastMessage.substring(0, compareTo))
                    && defaultBroadcastMessage.endsWith(broadcastMessage.substring(compareFrom + 1, broadcastMessage.length()))) {
                    broadcastMessage = resource.getMessage("msg_restart_default_minutes", new String[] { time + "" });
                }
            } catch (Exception e) {
            }
            return broadcastMessage;
        } else if (operationCode == OPERATION_RESET) {
            String defaultBroadcastMessage = resource.getString("msg_reset_default");
            int compareTo = defaultBroadcastMessage.indexOf("<");
            int compareFrom = defaultBroadcastMessage.indexOf(">");
            try {
                if (compareTo > -1 && compareFrom > -1 && defaultBroadcastMessage.startsWith(broadcastMessage.substring(0, compareTo))
                    && defaultBroadcastMessage.endsWith(broadcastMessage.substring(compareFrom + 1, broadcastMessage.length()))) {
                    broadcastMessage = resource.getMessage("msg_reset_default_minutes", new String[] { time + "" });
                }
            } catch (Exception e) {
            }
            return broadcastMessage;
        } else if (operationCode == OPERATION_RESTORE) {
            return broadcastMessage;
        } else if (operationCode == OPERATION_SHUTDOWN) {
            return broadcastMessage;
        }
        return broadcastMessage;
    }

    public void setText(final String text) {
        lblStatusTxt.setText(text);
    }

    /**
     * Hides the cancel button and shows the elapsed time again only if a countdown existed, but it
     * always clears the stored operation.
     */
    public void stopPendingTaskTimer() {
        if (pendingTaskTimer != null) {
            pendingTaskTimer.stop();
            pendingTaskTimer = null;
            btnCancel.setVisible(false);
            lblElapsedTime.setVisible(true);
        }
        scheduledChangeCCModeOperation = OPERATOR_NONE;
    }

    /**
     * Asks the system access to cancel the scheduled task and disables the button, so it cannot be
     * pressed again until the next visibility update enables it.
     */
    class StopScheduledTaskAction extends AbstractAction {

        @Override
        public void actionPerformed(final ActionEvent e) {
            ctx.getAccess().getSystemAccess().cancelScheduledChangeModeTask();
            btnCancel.setEnabled(false);
        }

    }

    /**
     * Keeps visibility and enabled state in step, so a shown button is always clickable.
     */
    private void showCancelButton(final boolean b) {
        btnCancel.setVisible(b);
        btnCancel.setEnabled(b);
    }

    /**
     * Shutdown, reboot and maintenance need only the cancel permission. Reset, restore and rebuild
     * also need the permission for their own command. With OPERATOR_NONE or any other code, the
     * button is hidden.
     */
    public void updateCancelScheduledOperationButtonVisibility() {
        boolean hasPermission = false;
        if (scheduledChangeCCModeOperation == OPERATION_SHUTDOWN || scheduledChangeCCModeOperation == OPERATION_REBOOT) {
            hasPermission = ctx.getAccess().hasPermission(CancelScheduledChangeModeTaskCommand.class.getName());
        } else if (scheduledChangeCCModeOperation == OPERATION_ENTER_MAINTENANCE_MODE) {
            hasPermission = ctx.getAccess().hasPermission(CancelScheduledChangeModeTaskCommand.class.getName());
        } else if (scheduledChangeCCModeOperation == OPERATION_RESET) {
            hasPermission = ctx.getAccess().hasPermission(ResetCommandCenterCommand.class.getName())
                    && ctx.getAccess().hasPermission(CancelScheduledChangeModeTaskCommand.class.getName());
        } else if (scheduledChangeCCModeOperation == OPERATION_RESTORE) {
            hasPermission = ctx.getAccess().hasPermission(RestoreCommandCenterCommand.class.getName())
                    && ctx.getAccess().hasPermission(CancelScheduledChangeModeTaskCommand.class.getName());
        } else if (scheduledChangeCCModeOperation == OPERATION_REBUILD) {
            hasPermission = ctx.getAccess().hasPermission(RebuildClusterCommand.class.getName())
                    && ctx.getAccess().hasPermission(CancelScheduledChangeModeTaskCommand.class.getName());
        }
        showCancelButton(hasPermission);
    }

}
