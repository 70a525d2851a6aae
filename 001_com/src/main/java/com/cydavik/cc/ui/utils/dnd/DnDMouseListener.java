/*
 * A mouse listener that runs an in-application drag and drop from a DnDSource to the nearest
 * DnDTarget under the release point. A left press asks the source whether dragging may begin and
 * captures the object. A drag event marks the gesture started and shows a hand cursor. The release
 * finds the target, delivers the object and restores the default cursor. The flags and the object
 * carry state across these events, which must come in the order press, drag, release.
 */
package com.cydavik.cc.ui.utils.dnd;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.MouseEventUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DnDMouseListener implements MouseListener, MouseMotionListener {
	private CCContext ctx;

	private boolean preStarted;
	private boolean started;
	private DnDSource dndSource;
	private Object dragObject;

	public DnDMouseListener(CCContext context, DnDSource dndSource) {
		this.ctx = context;
		this.dndSource = dndSource;
	}

	// Ignore
	@Override
	public void mouseClicked(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	// Press : pre - start
	@Override
	public void mousePressed(MouseEvent me) {
		if (!MouseEventUtils.isLeftClick(me)) {
			return;
		}
		// A press that the source allows but for which it supplies no object does not arm the
		// drag.
		this.preStarted = this.dndSource.allowDragging(me);
		if (preStarted) {
			this.dragObject = this.dndSource.getObject(me);
			if (this.dragObject == null) {
				preStarted = false;
			}
		} else {
			this.dragObject = null;
		}
	}

	// Released : restore cursor, and report target
	@Override
	public void mouseReleased(MouseEvent me) {
		if (this.started) {
			// Invoke dragged object
			Point po = me.getPoint();
			// The point moves from drag-component coordinates, through the screen, into
			// content-pane coordinates, because the search for the drop component starts at the
			// content pane.
			SwingUtilities.convertPointToScreen(po, this.dndSource.getDragComponent());
			SwingUtilities.convertPointFromScreen(po, ctx.getContentPane());
			Component comp = getBottomComponent(po, ctx.getContentPane());
			DnDTarget listener = this.getTargetListener(comp);
			if (listener == null) {
				// No Target
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				this.started = false;
				return;
			}
			// po arrives in the coordinates of comp, which getBottomComponent rewrote in place,
			// even when the target is an ancestor of comp.
			listener.dropObject(this.dragObject, comp, po);

			// Restore cursor
			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.started = false;
		}
	}

	// Dragged : start, scroll
	@Override
	public void mouseDragged(MouseEvent me) {
		this.started = this.preStarted;
		if (this.started) {
			ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		// Scroll
		Object o = this.dndSource.getDragComponent();
		if (o instanceof Autoscroll) {
			((Autoscroll) o).autoscroll(me.getPoint());
		}
	}

	// Ignore
	@Override
	public void mouseMoved(MouseEvent me) {
	}

	/**
	 * Find the bottom component in the point.
	 *
	 * @param point
	 * @param comp
	 * @return If underlying component is a container try to lookup it
	 */
	private Component getBottomComponent(Point point, Component comp) {
		// getComponentAt returns the container itself when no child covers the point, and null
		// when the point is outside; either ends the descent.
		if (comp instanceof Container) {
			Component internal = ((Container) comp).getComponentAt(point);
			// Special Treatment For JTabbedPane
			if (comp instanceof JTabbedPane) {
				// Inside a tabbed pane the descent always continues into the selected page,
				// whatever lies under the point.
				internal = ((JTabbedPane)comp).getSelectedComponent();
			}
			// Recursion ends when a container reports itself, or no component, at the point.
			if (internal == null || internal == comp) {
				return comp;
			} else {
				SwingUtilities.convertPointToScreen(point, comp);
				SwingUtilities.convertPointFromScreen(point, internal);
				return this.getBottomComponent(point, internal);
			}
		}
		return comp;
	}

	/**
	 * Walks up the parents to the first DnDTarget, returning null past the top.
	 */
	private DnDTarget getTargetListener(Component comp) {
		if (comp == null) {
			return null;
		}
		if (comp instanceof DnDTarget) {
			return (DnDTarget) comp;
		} else {
			// Send to the parent component
			return this.getTargetListener(comp.getParent());
		}
	}

}
