/*
 * A clickable link with an icon that opens its URL in a new "_blank" window through CCContext.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.CCContext;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;

public class WebLink extends JLink {
	
	private String url;
	private final CCContext ctx;
	
	public WebLink (CCContext ctx, String label) {
		// With no URL, a click does nothing until setUrl is called.
		this (ctx, label, null);
	}
	
	public WebLink (CCContext ctx, String label, String url) {
		super(label);
		
		ImageIcon icon = ctx.getImageIcon("link_icon.png");
		this.setIcon(icon);
		
		this.url = url;
		this.ctx = ctx;
		this.addActionListener(new HrefListener());
		this.setForeground(new Color(5, 52, 206));
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private class HrefListener implements ActionListener {

		/**
		 * @brief When the user clicks the link the href value is opened in a new window.
		 */
		@Override
		public void actionPerformed (ActionEvent e) {
			try {
				// The URL is read at click time, so setUrl changes the target of later clicks; an
				// IOException is only printed.
				if (url != null)
					ctx.openWindowWithURL(url, "_blank");
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}

}
