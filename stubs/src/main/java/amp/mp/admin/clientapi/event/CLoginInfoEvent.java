// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the logged-in user's name and right (1 administrator, 2 observer), sent after login.
package amp.mp.admin.clientapi.event;

public class CLoginInfoEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String userName;
	private int userRight;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserRight() {
		return userRight;
	}

	public void setUserRight(int userRight) {
		this.userRight = userRight;
	}
}
