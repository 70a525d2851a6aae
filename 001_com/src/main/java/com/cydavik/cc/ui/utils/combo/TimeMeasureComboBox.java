/*
 * Lists TimeMeasure values in a combo box and shows each with the name it was added under.
 * addMeasure stores the name in a map keyed by the measure and adds the measure as an item, and
 * the inner renderer looks the name up when it draws a cell. The map and the item list must
 * therefore be filled through addMeasure and cleared together through removeAllMeasures.
 */
package com.cydavik.cc.ui.utils.combo;

import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class TimeMeasureComboBox extends JComboBox {

    Map map = new HashMap();

    public TimeMeasureComboBox() {
        setRenderer(new TimeMeasureListCellRenderer());
    }

    /**
     * The map relies on TimeMeasure's equals and hashCode, so adding an equal measure again
     * replaces its name but lists the item twice.
     */
    public void addMeasure(TimeMeasure timeMeasure, String name) {
        map.put(timeMeasure, name);
        addItem(timeMeasure);
    }

    public void removeAllMeasures() {
        removeAllItems();
        map.clear();
    }

    private String getMeasureName(TimeMeasure timeMeasure) {
        return (String) map.get(timeMeasure);
    }

    public TimeMeasure getSelectedMeasure() {
        return (TimeMeasure) getSelectedItem();
    }

    public void setSelectedTimeMeasure(TimeMeasure timeMeasure) {
        setSelectedItem(timeMeasure);
    }

    private class TimeMeasureListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {
            String txt = null;
            // Null or non-TimeMeasure values render blank. A measure with no stored name gets null
            // text, which DefaultListCellRenderer also shows as blank.
            if (obj == null || !(obj instanceof TimeMeasure)) {
                txt = "";
            } else {
                TimeMeasure timeMeasure = (TimeMeasure) obj;

                txt = getMeasureName(timeMeasure);
            }
            return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
        }
    }
}
