// Stand-in for the Dominion SX console client library (amp.arulaconsole.clientapi), which no registry serves: the users connected to the port, and which of them has write access.
package amp.arulaconsole.clientapi.event;

public class CClientListEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String[] listOfClients;
	private int masterIndex;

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
}
