// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: a user's account.
package amp.mp.admin.clientapi.event;

public class CGetUserEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String loginName;
	private int capability;
	private String information;
	private int msgStatus;
	private int numPorts;
	private int[] ports;

	public int getuserId() {
		return userId;
	}

	public void setuserId(int userId) {
		this.userId = userId;
	}

	public String getuserName() {
		return userName;
	}

	public void setuserName(String userName) {
		this.userName = userName;
	}

	public String getloginName() {
		return loginName;
	}

	public void setloginName(String loginName) {
		this.loginName = loginName;
	}

	public int getcapability() {
		return capability;
	}

	public void setcapability(int capability) {
		this.capability = capability;
	}

	public String getinformation() {
		return information;
	}

	public void setinformation(String information) {
		this.information = information;
	}

	public int getmsgStatus() {
		return msgStatus;
	}

	public void setmsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public int getnumPorts() {
		return numPorts;
	}

	public void setnumPorts(int numPorts) {
		this.numPorts = numPorts;
	}

	public int[] getports() {
		return ports;
	}

	public void setports(int[] ports) {
		this.ports = ports;
	}
}
