// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: serial port and system settings, of one port or, in the x16 arrays, of all ports.
package amp.mp.admin.clientapi.event;

public class CGetDataComAndSystemEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private int port;
	private String deviceName;
	private int baudRate;
	private int chkParity;
	private int parityBits;
	private int recvPace;
	private int xmitPace;
	private int numPortsX16;
	private int[] portX16;
	private String[] deviceNameX16;
	private int[] baudRateX16;
	private int[] chkParityX16;
	private int[] parityBitsX16;
	private int[] recvPaceX16;
	private int[] xmitPaceX16;
	private int[] hwFlowControl;
	private String[] appNameX16;

	public int getport() {
		return port;
	}

	public void setport(int port) {
		this.port = port;
	}

	public String getdeviceName() {
		return deviceName;
	}

	public void setdeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getbaudRate() {
		return baudRate;
	}

	public void setbaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getchkParity() {
		return chkParity;
	}

	public void setchkParity(int chkParity) {
		this.chkParity = chkParity;
	}

	public int getparityBits() {
		return parityBits;
	}

	public void setparityBits(int parityBits) {
		this.parityBits = parityBits;
	}

	public int getrecvPace() {
		return recvPace;
	}

	public void setrecvPace(int recvPace) {
		this.recvPace = recvPace;
	}

	public int getxmitPace() {
		return xmitPace;
	}

	public void setxmitPace(int xmitPace) {
		this.xmitPace = xmitPace;
	}

	public int getNumPortsX16() {
		return numPortsX16;
	}

	public void setNumPortsX16(int numPortsX16) {
		this.numPortsX16 = numPortsX16;
	}

	public int[] getportX16() {
		return portX16;
	}

	public void setportX16(int[] portX16) {
		this.portX16 = portX16;
	}

	public String[] getdeviceNameX16() {
		return deviceNameX16;
	}

	public void setdeviceNameX16(String[] deviceNameX16) {
		this.deviceNameX16 = deviceNameX16;
	}

	public int[] getbaudRateX16() {
		return baudRateX16;
	}

	public void setbaudRateX16(int[] baudRateX16) {
		this.baudRateX16 = baudRateX16;
	}

	public int[] getchkParityX16() {
		return chkParityX16;
	}

	public void setchkParityX16(int[] chkParityX16) {
		this.chkParityX16 = chkParityX16;
	}

	public int[] getparityBitsX16() {
		return parityBitsX16;
	}

	public void setparityBitsX16(int[] parityBitsX16) {
		this.parityBitsX16 = parityBitsX16;
	}

	public int[] getrecvPaceX16() {
		return recvPaceX16;
	}

	public void setrecvPaceX16(int[] recvPaceX16) {
		this.recvPaceX16 = recvPaceX16;
	}

	public int[] getxmitPaceX16() {
		return xmitPaceX16;
	}

	public void setxmitPaceX16(int[] xmitPaceX16) {
		this.xmitPaceX16 = xmitPaceX16;
	}

	public int[] getHwFlowControl() {
		return hwFlowControl;
	}

	public void setHwFlowControl(int[] hwFlowControl) {
		this.hwFlowControl = hwFlowControl;
	}

	public String[] getAppNameX16() {
		return appNameX16;
	}

	public void setAppNameX16(String[] appNameX16) {
		this.appNameX16 = appNameX16;
	}
}
