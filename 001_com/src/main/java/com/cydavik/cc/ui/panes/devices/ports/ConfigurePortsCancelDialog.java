/*
 * Shows a small dialog while ports are configured asynchronously and tracks progress in the main
 * status bar. As an execution listener, it stores the invoker and appears in beforeSending, then
 * hides itself in resultReceived. As an eventer listener, registered in the constructor, it counts
 * ports from each AddPortsEvent and updates "done / total" in the status bar. It also collects the
 * ports' names for getConfiguredPortsNames. Hiding removes it as an eventer listener, resets the
 * status bar and notifies one thread waiting on this dialog's monitor.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.util.FuncUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.AsynchronousCommandInvoker;
import com.cydavik.cc.ui.connection.AsynchronousExecutionListener;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ConfigurePortsCancelDialog extends JDialog implements AsynchronousExecutionListener, EventerListener {

	private static final long serialVersionUID = 7569870403106255531L;

	private AsynchronousCommandInvoker invoker;
	private CCContext ctx;
	private int totalConfigured;
	private int totalNumberOfPorts;
	/**
	 * Stays null until the first AddPortsEvent, so the getter returns null if no batch arrives.
	 */
	private Collection configuredPortsNames;
	protected CCResourceBundle resource;

	private boolean isOperationCancelled = false;

	private BaseHeaderPane header;
	
	
	public ConfigurePortsCancelDialog( CCContext ctx, int totalNumberOfPorts ) {
		super( JOptionPane.getFrameForComponent( ctx.getOptionComponent() )
				, ctx.getResourceBundle().getString("tlt_configure_ports_dialog"));
		
		this.ctx = ctx;
		this.totalNumberOfPorts = totalNumberOfPorts;

		// The window's close button does nothing; the dialog goes away only through
		// setVisible(false), for example from resultReceived.
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add( getPanelTitle(), new GridBagConstraints (0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,0,2,0),0,0) );
		
		// Packing first gives the dialog its size, so setLocationRelativeTo centres the real
		// bounds.
		pack();
		setLocationRelativeTo( ctx.getOptionComponent() );
		setResizable( false );
		
		ctx.getAccess().addEventerListener( this );
		resource = ctx.getResourceBundle();
	}

	public void beforeSending(AsynchronousCommandInvoker invoker) {
		this.invoker = invoker;
		setVisible( true );
	}

	public void processStarted(Command command, String processId) {
	}

	public void resultReceived(CommandResult result) {
		setVisible( false );
	}

	public void processFinished() {
	}
	
	/**
	 * On show, the status bar gets a range of 0 to totalNumberOfPorts and the text "0 / total". On
	 * hide, that range and text are cleared, the eventer listener is removed, and one waiting
	 * thread is woken.
	 */
	public void setVisible( boolean visible ) {
		if ( !visible )
		{
			// remove listener when hidden
			ctx.getAccess().removeEventerListener( this );
			// notify requires holding this object's monitor, otherwise Java throws
			// IllegalMonitorStateException.
			synchronized( this ) {
				notify();
			}
		}
		
		super.setVisible( visible );

		if( visible ) {
			ctx.getMainPane().getStatusBar().setProgressingType( false, 0, totalNumberOfPorts);
			ctx.getMainPane().getStatusBar().setProgressingText("0 / " + totalNumberOfPorts, 0, true); 
		}
		else {
			ctx.getMainPane().getStatusBar().setProgressingType( true, 0, 0);
			ctx.getMainPane().getStatusBar().setProgressingText("", 0, false);			
		}
	}	

	public void eventReceived(CCEvent ev) {
        if( ev instanceof AddPortsEvent ) {
            AddPortsEvent event = (AddPortsEvent) ev;
            Collection ports = event.getPorts();
            // The counter rises once per port in the batch. For example, with a total of 10, four
            // ports done and a batch of three, the text shows 5 / 10, 6 / 10, then 7 / 10, and the
            // bar value ends at 7.
            for (int i = 0; i < ports.size(); i++) {
				totalConfigured++;
	            ctx.getMainPane().getStatusBar().setProgressingText(totalConfigured + " / " + totalNumberOfPorts, 0, true);
	            // The second call passes null text with the running count, which advances the bar
	            // value alone.
	            ctx.getMainPane().getStatusBar().setProgressingText(null, totalConfigured, true);
				try {
					// The 15 ms pause per port lets each step show; an interrupt only cuts that
					// pause short.
					Thread.sleep(15);
				} catch (InterruptedException e) {
			}
		}

			// Names are accumulated across events, so names from every batch are kept.
			if (configuredPortsNames == null) {
				configuredPortsNames = new ArrayList();
			}
			// FuncUtils.map with PORT_NAME_MAPPER supplies this batch's names, which are appended
			// to the list.
			configuredPortsNames.addAll(FuncUtils.map(ports, FuncUtils.PORT_NAME_MAPPER));
			// Once the flag is set, the dialog hides itself after recording the batch that has
			// just arrived.
			if(isOperationCancelled){
        setVisible(false);
    }
        }
	}

	/**
	 * Returns the field itself rather than a copy, and null if no AddPortsEvent was received.
	 */
	public Collection getConfiguredPortsNames() {
		return configuredPortsNames;
	}

	/**
	 * The label's overridden setFont turns any font into bold, one point larger, so the call below
	 * makes a 12 pt default font 13 pt bold. The label is non-opaque so the panel's painted
	 * background shows behind it.
	 */
	private TelmezoGradientBackgroundPanel getPanelTitle () {
		Font defaultFont = this.getFont();
		TelmezoMultilineLabel lblHeaderTitle = new TelmezoMultilineLabel ( ctx, ctx.getResourceBundle().getString("lbl_wait_configure_ports") ) {
			public void setFont( Font font ) {
				super.setFont( font.deriveFont( Font.BOLD, font.getSize() + 1 ) );
			}
		};
		
		lblHeaderTitle.setOpaque(false);
		lblHeaderTitle.setFont(defaultFont);
		lblHeaderTitle.setMaxWidth(450);
		
		TelmezoGradientBackgroundPanel pnlTitle = new TelmezoGradientBackgroundPanel( new GridBagLayout() );
		pnlTitle.setBackground( TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER );
		pnlTitle.add( lblHeaderTitle, new GridBagConstraints (0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(2,4,2,4),0,0) );

		return pnlTitle;
	}
	
	private class TelmezoGradientBackgroundPanel extends JPanel {
		public TelmezoGradientBackgroundPanel( LayoutManager layoutManager ) {
			super( layoutManager );
		}
		
		/**
		 * After normal painting, TelmezoGradientDrawer paints a rectangle from x = 1 down to
		 * height - 1, blending the header title colour with white. It then draws a line in one
		 * colour down the right edge at x = width - 1.
		 */
		protected void paintComponent( Graphics g ) {
			super.paintComponent( g );
			Graphics2D g2D = (Graphics2D) g;			
			TelmezoGradientDrawer.paintGradiendRect( g2D, new Rectangle( 1, 0, getWidth(), getHeight() - 1 ), TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR, Color.WHITE, false );
			TelmezoGradientDrawer.paintGradienLine( g2D, new Point( getWidth() - 1, 0 ), new Point( getWidth() - 1, getHeight() - 1 ), TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER, TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER );			
		}		
	}	
}
