/*
 * Builds a top-level frame whose window icons are five logo images loaded from the classpath while
 * the frame is constructed. getImage looks up each name under the application's image resource
 * folder.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class CCFrame extends JFrame {
    public CCFrame(){
        super();
        
        java.util.ArrayList<java.awt.Image> images = new java.util.ArrayList<java.awt.Image>(5);
        
        images.add(getImage("shortcutLogo.gif"));
        images.add(getImage("shortcutLogo_16.gif"));
        images.add(getImage("shortcutLogo_24.gif"));
        images.add(getImage("shortcutLogo_32.gif"));
        images.add(getImage("shortcutLogo_64.gif"));
        
        setIconImages(images);
    }
    
    public Image getImage(String name){
    	try {
    		// If any step of loading throws, the catch block returns null instead of the image.
    		java.net.URL url =  getClass().getResource("/com/cydavik/cc/ui/resources/images/"+name);
    		ImageIcon imgicon = new ImageIcon(url);
    		return imgicon.getImage();
    	} catch (Exception exp){
    		return null;
    	}

    }
}
