// Stand-in for the Dominion SX admin client library (amp.mp.admin.clientapi), which no registry serves: how a firmware upgrade goes.
package amp.mp.admin.clientapi.event;

public class CUpgradeReportEvent extends CDataEvent {
	private static final long serialVersionUID = 1L;

	private int percentage;
	private String upgradeReport;

	public int getpercentage() {
		return percentage;
	}

	public void setpercentage(int percentage) {
		this.percentage = percentage;
	}

	public String getupgradeReport() {
		return upgradeReport;
	}

	public void setupgradeReport(String upgradeReport) {
		this.upgradeReport = upgradeReport;
	}
}
