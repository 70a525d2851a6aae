/*
 * Offers logging levels in a combo box, showing each as a localised label from the resource bundle
 * while keeping its level key. It converts both ways between one selected level and a
 * comma-separated series of quoted keys. getLevelsString builds the series by walking from the
 * selected index down to 0. setSelectedLevelFromLevelSeries goes back by picking the series member
 * ranked last by LoggingLevelElement.compareTo. Both directions assume addLevels received the keys
 * in LEVEL_ORDER's order.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

public class LoggingLevelComboBox extends JComboBox {

    public static final String LOG_LEVEL_FATAL = "FATAL";
    public static final String LOG_LEVEL_ERROR = "ERROR";
    public static final String LOG_LEVEL_WARN = "WARN";
    public static final String LOG_LEVEL_INFO = "INFO";
    public static final String LOG_LEVEL_DEBUG = "DEBUG";
    public static final String LOG_LEVEL_ALL = "ALL";

    private CCResourceBundle resourceBundle;

    //!!! IMPORTANT!!! This is source for natural sorting of levels. Greater index is later.
    private static final String[] LEVEL_ORDER = new String[] {LOG_LEVEL_FATAL, LOG_LEVEL_ERROR,
            LOG_LEVEL_WARN, LOG_LEVEL_INFO, LOG_LEVEL_DEBUG, LOG_LEVEL_ALL};

    public LoggingLevelComboBox(CCResourceBundle rb) {
        resourceBundle = rb;
    }

    /**
     * Appends one element per key in array order, and that order decides what getLevelsString
     * produces. An unknown key gets a null label.
     */
    public void addLevels(String[] logLevels) {
        for (int i = 0; i < logLevels.length; i++) {
            addItem(getLoggingLevelElement(logLevels[i]));
        }
    }

    /**
     * Matches by key with equals, and every item must be a LoggingLevelElement. If no item has the
     * key, the selection stays as it was.
     */
    public void setSelectedLevel(String logLevel) {
        for (int i = 0; i < getItemCount(); i++) {
            LoggingLevelElement element = (LoggingLevelElement) getItemAt(i);
            if (element.getLevelKey().equals(logLevel)) {
                setSelectedItem(element);
                return;
            }
        }
    }

    public void setSelectedLevelFromLevelSeries(String levelSeriesAsString) {
        String wideLevelAsString = getWideLevelAsString(levelSeriesAsString);
        setSelectedLevel(wideLevelAsString);
    }

    /**
     * Splits on commas and strips the first and last character of each part, so the input must
     * look like 'FATAL','ERROR','WARN' with no spaces. Traced: that input yields FATAL, ERROR and
     * WARN at indexes 0, 1 and 2, so WARN is returned.
     */
    private String getWideLevelAsString(String levelSeriesAsString) {
        Collection collLevels = new ArrayList();
        String[] levels = levelSeriesAsString.split(",");
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            level = level.substring(1, level.length() - 1);

            LoggingLevelElement loggingLevelElement = new LoggingLevelElement(level, getLoggingLevelText(level));
            collLevels.add(loggingLevelElement);
        }

        LoggingLevelElement loggingLevelElement = getWideLevel(collLevels);
        return loggingLevelElement.getLevelKey();
    }

    /**
     * Sorts a copy of the elements, leaving the caller's collection in its order, and returns the
     * last one: the key with the highest LEVEL_ORDER index. The collection must not be empty.
     */
    private LoggingLevelElement getWideLevel(Collection collLevels) {
        //sort levels from smallest to biggest
        List lstLevels = new ArrayList(collLevels);
        for (Iterator iter = lstLevels.iterator(); iter.hasNext();) {
            LoggingLevelElement element = (LoggingLevelElement) iter.next();
        }

        // Keys not in LEVEL_ORDER get index -1 and sort before FATAL.
        Collections.sort(lstLevels);

        //return the biggest element
        return (LoggingLevelElement) lstLevels.get(lstLevels.size() - 1);
    }

    private LoggingLevelElement getLoggingLevelElement(String logLevel) {
        return new LoggingLevelElement(logLevel, getLoggingLevelText(logLevel));
    }

    /**
     * Maps each known key to its bundle entry; any other key, including null, yields null.
     */
    private String getLoggingLevelText(String logLevel) {
        if (LOG_LEVEL_ALL.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_all");
        }

        if (LOG_LEVEL_DEBUG.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_debug");
        }

        if (LOG_LEVEL_ERROR.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_error");
        }

        if (LOG_LEVEL_FATAL.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_fatal");
        }

        if (LOG_LEVEL_INFO.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_info");
        }

        if (LOG_LEVEL_WARN.equals(logLevel)) {
            return resourceBundle.getString("cmb_log_level_warn");
        }

        return null;
    }

    /**
     * Builds the series that setSelectedLevelFromLevelSeries reads. Starting at the selected item
     * and moving down to index 0, it quotes each key and joins the keys with commas, leaving out
     * ALL. For items FATAL, ERROR, WARN and INFO with WARN selected, the walk goes from index 2
     * down and gives 'WARN','ERROR','FATAL'. With nothing selected it returns an empty string.
     */
    public String getLevelsString() {
        StringBuffer sb = new StringBuffer();

        int selectedIndex = getSelectedIndex();

        if (selectedIndex >= 0) {

            for (int i = selectedIndex; i >= 0; i--) {
                LoggingLevelElement element = (LoggingLevelElement) getItemAt(i);
                if (!LOG_LEVEL_ALL.equals(element.getLevelKey())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append("'").append(element.getLevelKey()).append("'");
                }
            }

        }

        return sb.toString();

    }

    /**
     * Throws NullPointerException when nothing is selected.
     */
    public String getLevelString() {
        LoggingLevelElement loggingLevelElement = (LoggingLevelElement) getSelectedItem();
        return loggingLevelElement.getLevelKey();
    }

    /**
     * Pairs a level key with its display text. toString gives the text, so the combo box shows the
     * label, while equals compares only keys.
     */
    public static class LoggingLevelElement implements Comparable {

        public LoggingLevelElement(String key, String text) {
            levelKey = key;
            levelText = text;
        }

        public String getLevelKey() {
            return levelKey;
        }

        public void setLevelKey(String levelKey) {
            this.levelKey = levelKey;
        }

        public String getLevelText() {
            return levelText;
        }

        public void setLevelText(String levelText) {
            this.levelText = levelText;
        }

        @Override
        public String toString() {
            return getLevelText();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LoggingLevelElement) {
                LoggingLevelElement element = (LoggingLevelElement) obj;
                if (levelKey == null && element.levelKey == null) {
                    return true;
                }

                if (levelKey != null) {
                    return levelKey.equals(element.levelKey);
                }
            }

            return false;
        }

        private String levelKey;
        private String levelText;

        /**
         * Orders by position in LEVEL_ORDER, so FATAL (0) comes before ALL (5); two keys with the
         * same index compare as 0.
         */
        public int compareTo(Object o) {
            LoggingLevelElement anotherElement = (LoggingLevelElement) o;

            int levelIndex = search(LEVEL_ORDER, getLevelKey());
            int anotherLevelIndex = search(LEVEL_ORDER, anotherElement.getLevelKey());

            getLevelKey();
            anotherElement.getLevelKey();

            if (levelIndex < anotherLevelIndex) {
                return -1;
            }
            if (levelIndex > anotherLevelIndex) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Case-sensitive linear search returning the first index whose entry equals str, or -1.
     */
    private static int search(String[] strArray, String str) {
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(str)) {
                return i;
            }
        }

        return -1;
    }
}
