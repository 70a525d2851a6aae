/*
 * Backup record for a user station, adding an id, a status and a setter that parses the creation
 * time from text.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import java.time.Instant;
import java.util.Date;

public class DominionUSTBackup extends ApplianceBackup {
	private static final long serialVersionUID = 0L;
	
	public static final String BACKUP_ID = "USTBackupID";
	public static final String BACKUP_NAME = "USTBackupName";
	
	public String id, status;
	
	public void setCreationTime(String date) {
		// Needs ISO-8601 instant text in UTC; other text throws DateTimeParseException.
		this.creationTime = Date.from(Instant.parse(date));
	}
}
