// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: the firmware version.
package amp.mp.admin.clientapi.event;

public class CVersionReportEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private String versionReport;

	public String getVersionReport() {
		return versionReport;
	}

	public void setVersionReport(String versionReport) {
		this.versionReport = versionReport;
	}
}
