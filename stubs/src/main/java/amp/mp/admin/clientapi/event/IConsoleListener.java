// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: is given the bytes that a serial port's console sends.
package amp.mp.admin.clientapi.event;

public interface IConsoleListener {
	void bytesArrived(byte[] bytes, int numBytes);
}
