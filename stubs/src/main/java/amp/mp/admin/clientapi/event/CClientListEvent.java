// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the users connected to a port, and which of them has write access.
package amp.mp.admin.clientapi.event;

public class CClientListEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String[] listOfClients;
	private int masterIndex;
	private int numberOfClients;

	public String[] getListOfClients() {
		return listOfClients;
	}

	public void setListOfClients(String[] listOfClients) {
		this.listOfClients = listOfClients;
	}

	public int getMasterIndex() {
		return masterIndex;
	}

	public void setMasterIndex(int masterIndex) {
		this.masterIndex = masterIndex;
	}

	public int getNumberOfClients() {
		return numberOfClients;
	}

	public void setNumberOfClients(int numberOfClients) {
		this.numberOfClients = numberOfClients;
	}
}
