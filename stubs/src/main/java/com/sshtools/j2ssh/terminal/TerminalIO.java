// Stand-in for the terminal I/O layer of the older J2SSH layout (com.sshtools.j2ssh.terminal.TerminalIO), which no registry serves: the served j2ssh-daemon's TerminalIO, plus the get... methods that return a control sequence instead of writing it (built by the served terminal type).
package com.sshtools.j2ssh.terminal;

import com.sshtools.daemon.terminal.Terminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TerminalIO extends com.sshtools.daemon.terminal.TerminalIO {
	private static final byte[] NONE = new byte[0];

	public TerminalIO(InputStream in, OutputStream out, String term, int cols, int rows) throws IOException {
		super(in, out, term, cols, rows);
	}

	private Terminal terminal() {
		return getTerminal();
	}

	/** BEL, or nothing when acoustic signalling is off. */
	public byte[] getBell() {
		return isSignalling() ? new byte[] { (byte) BEL } : NONE;
	}

	/** The scroll-margin sequence, or nothing when the terminal cannot scroll. */
	public byte[] getDefineScrollRegion(int topmargin, int bottommargin) {
		return terminal().supportsScrolling() ? terminal().getScrollMarginsSequence(topmargin, bottommargin) : NONE;
	}

	public byte[] getEraseLine() {
		return terminal().getEraseSequence(EEL);
	}

	public byte[] getEraseScreen() {
		return terminal().getEraseSequence(EES);
	}

	public byte[] getEraseToBeginOfLine() {
		return terminal().getEraseSequence(EBOL);
	}

	public byte[] getEraseToBeginOfScreen() {
		return terminal().getEraseSequence(EBOS);
	}

	public byte[] getEraseToEndOfLine() {
		return terminal().getEraseSequence(EEOL);
	}

	public byte[] getEraseToEndOfScreen() {
		return terminal().getEraseSequence(EEOS);
	}

	public byte[] getHomeCursor() {
		return terminal().getCursorPositioningSequence(HOME);
	}

	/** direction is UP, DOWN, LEFT or RIGHT. */
	public byte[] getMoveCursor(int direction, int times) {
		return terminal().getCursorMoveSequence(direction, times);
	}

	public byte[] getMoveUp(int times) {
		return getMoveCursor(UP, times);
	}

	public byte[] getMoveDown(int times) {
		return getMoveCursor(DOWN, times);
	}

	public byte[] getMoveLeft(int times) {
		return getMoveCursor(LEFT, times);
	}

	public byte[] getMoveRight(int times) {
		return getMoveCursor(RIGHT, times);
	}

	public byte[] getSetCursor(int row, int col) {
		return terminal().getCursorPositioningSequence(new int[] { row, col });
	}

	public byte[] getStoreCursor() {
		return terminal().getSpecialSequence(STORECURSOR);
	}

	public byte[] getRestoreCursor() {
		return terminal().getSpecialSequence(RESTORECURSOR);
	}

	public byte[] getResetAttributes() {
		return terminal().supportsSGR() ? terminal().getGRSequence(RESET, 0) : NONE;
	}

	public byte[] getSetForegroundColor(int color) {
		return terminal().supportsSGR() ? terminal().getGRSequence(FCOLOR, color) : NONE;
	}

	public byte[] getSetBackgroundColor(int color) {
		return terminal().supportsSGR() ? terminal().getGRSequence(BCOLOR, color) : NONE;
	}

	public byte[] getSetBold(boolean b) {
		return style(b, BOLD, BOLD_OFF);
	}

	public byte[] getSetItalic(boolean b) {
		return style(b, ITALIC, ITALIC_OFF);
	}

	public byte[] getSetUnderlined(boolean b) {
		return style(b, UNDERLINED, UNDERLINED_OFF);
	}

	public byte[] getSetBlink(boolean b) {
		return style(b, BLINK, BLINK_OFF);
	}

	private byte[] style(boolean on, int onCode, int offCode) {
		if (!terminal().supportsSGR())
			return NONE;
		return terminal().getGRSequence(STYLE, on ? onCode : offCode);
	}
}
