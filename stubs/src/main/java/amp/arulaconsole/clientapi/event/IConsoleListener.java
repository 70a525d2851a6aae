// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: is given the bytes that a serial port's console sends.
package amp.arulaconsole.clientapi.event;

public interface IConsoleListener {
	void bytesArrived(byte[] bytes, int numBytes);
}
