// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the configuration report asked for.
package amp.mp.admin.clientapi.event;

public class CConfigReportEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String configReport;

	public String getConfigReport() {
		return configReport;
	}

	public void setConfigReport(String configReport) {
		this.configReport = configReport;
	}
}
