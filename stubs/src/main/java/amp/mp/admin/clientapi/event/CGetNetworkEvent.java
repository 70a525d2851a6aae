// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the network settings.
package amp.mp.admin.clientapi.event;

public class CGetNetworkEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String hostName;
	private String ipAddress;
	private String subnetMask;
	private String defGateway;
	private int portAddress;
	private String terminalType;
	private int useSSL;

	public String gethostName() {
		return hostName;
	}

	public void sethostName(String hostName) {
		this.hostName = hostName;
	}

	public String getipAddress() {
		return ipAddress;
	}

	public void setipAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getsubnetMask() {
		return subnetMask;
	}

	public void setsubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getdefGateway() {
		return defGateway;
	}

	public void setdefGateway(String defGateway) {
		this.defGateway = defGateway;
	}

	public int getportAddress() {
		return portAddress;
	}

	public void setportAddress(int portAddress) {
		this.portAddress = portAddress;
	}

	public String getterminalType() {
		return terminalType;
	}

	public void setterminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public int getuseSSL() {
		return useSSL;
	}

	public void setuseSSL(int useSSL) {
		this.useSSL = useSSL;
	}
}
