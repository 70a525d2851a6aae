package com.cydavik.cc.ui.utils.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Combines 2 icons (16X16) into one. Multiple calls with the same parameters will result on the same icon.
 */
public class IconCombinationFactory {

    private final static int ICON_SIZE_16 = 16;

    private final static int ICON_GAP = 2;

    /**
     * The right icon starts at x = 18.
     */
    private final static int ICON_SIZE_16_PLUS_ICON_GAP = ICON_SIZE_16 + ICON_GAP;

    /**
     * Combined width is 34 pixels: two 16-pixel icons with a 2-pixel gap between them.
     */
    private final static int DOUBLE_ICON_SIZE_16_PLUS_ICON_GAP = ICON_SIZE_16_PLUS_ICON_GAP + ICON_SIZE_16;

    private BufferedImage imageBuffer;

    /**
     * Cache of every combination ever requested; entries are never removed and lookup is a linear
     * scan.
     */
    private List icons = new ArrayList();
    private static IconCombinationFactory instance = null;
    
    /**
     * Lazily creates a single shared factory; the check and creation are not synchronized.
     */
    public final static IconCombinationFactory getFactory() {
        if (instance == null) {
            instance = new IconCombinationFactory();
        }
        return instance;
    }
    
    private IconCombinationFactory() {        
    }

    /**
     * Retrieves (or creates if doesn't exist) the combined icon with the left and right icons.
     * 
     * @param left
     * @param right
     * @return
     */
    public ImageIcon getIcon(ImageIcon left, ImageIcon right) {

        DualIcon item = null;
        Iterator iter = icons.iterator();
        while (iter.hasNext()) {
            item = (DualIcon) iter.next();
            // A cached entry is reused when both icons match by equals, so repeated calls hand
            // back the same ImageIcon instance.
            if (item.equals(left, right)) {
                return item.result;
            }
        }
        DualIcon dualIcon = new DualIcon(left, right);
        icons.add(dualIcon);

        return dualIcon.result;
    }

    /**
     * Draws both icons side by side, separated by a small gap.
     * 
     * @param left
     * @param right
     * @return
     */
    private ImageIcon combineIcons(ImageIcon left, ImageIcon right) {

        // A fresh buffer each time, so each previously returned icon keeps its own image.
        imageBuffer = new BufferedImage(DOUBLE_ICON_SIZE_16_PLUS_ICON_GAP, ICON_SIZE_16, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2D = imageBuffer.createGraphics();

        // Images are drawn at their natural size; anything larger than 16x16 is clipped by the
        // buffer.
        g2D.drawImage(left.getImage(), 0, 0, null);
        g2D.drawImage(right.getImage(), ICON_SIZE_16_PLUS_ICON_GAP, 0, null);

        g2D.dispose();

        return new ImageIcon(imageBuffer);
    }

    class DualIcon {
        ImageIcon left;

        ImageIcon right;

        ImageIcon result;

        public DualIcon(ImageIcon left, ImageIcon right) {
            this.left = left;
            this.right = right;
            this.result = combineIcons(left, right);
        }
        
        /**
         * An overload, not an override of Object.equals; it matches on the left icon, then the
         * right, so order matters. A null stored left icon would throw.
         */
        public boolean equals(ImageIcon left, ImageIcon right) {
            if (this.left.equals(left) && this.right.equals(right)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
