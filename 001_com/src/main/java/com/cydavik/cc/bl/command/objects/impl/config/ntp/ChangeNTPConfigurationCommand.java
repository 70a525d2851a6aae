package com.cydavik.cc.bl.command.objects.impl.config.ntp;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * NTP configuration command, which upon execution sets the date and time of a device
 * 
 *
 */
public class ChangeNTPConfigurationCommand extends ShellCommand{
		
	/**
	 * Defaults to true, so the time zone goes out as "ignore" until a caller sets this to false.
	 */
	private boolean changeTimeZoneLater = true;
	NTPConfiguration ntpConfiguration;		
		
	private static final long serialVersionUID = 7195713405314371668L;
	
	/**
	 * Constructs a command that has the desired behavior when executed 
	 * @param ntpConfiguration the configuration this command should apply
	 */
	public ChangeNTPConfigurationCommand(NTPConfiguration ntpConfiguration) {
		
		this.ntpConfiguration = ntpConfiguration;		
	}
	
	@Override
	public Map getShellParams() {
		Map params = new HashMap();
		//Specifies if we're setting a user specified date, or we're syncing up with an NTP server.
		//Could be "custom" or "ntp"
		params.put("configurationType", ntpConfiguration.isNtpTime() ? "ntp" : "custom");
		//MMDDhhmmYY.SS format
		params.put("customDate", formatDate(ntpConfiguration.getYear(), ntpConfiguration.getMonth(),ntpConfiguration.getDay()
				, ntpConfiguration.getHour(), ntpConfiguration.getMinute(), ntpConfiguration.getSecond()));
		params.put("address1", ntpConfiguration.getAddress1());
		params.put("address2", ntpConfiguration.getAddress2());
		//"ignore" when no time zone is given or the time zone is to be changed later
		params.put("timeZone", (ntpConfiguration.getTimeZone() == null || ntpConfiguration.getTimeZone().equals("") || this.isChangeTimeZoneLater()) ? "ignore" : ntpConfiguration.getTimeZone());
		
		return params;
	}
	
	private String formatDate(int year, int month, int day, int hour, int min, int sec){
		// 2024 becomes 24, and 2005 becomes 5, which is padded back to "05" below.
		year = year % 100; //keep only the last two digits of the year
		
		// The configuration holds months from 0, so 0 is sent as "01".
		month ++; //month spans 0 - 11 in java
				
		// Each field is zero padded to two digits, so 5 March 2024 09:07:03 (month 2) gives
		// "0305090724.03".
		return ((month < 10)? "0" + month : month + "" ) + ((day < 10)? "0" + day : day + "") + 
		((hour < 10)? "0" + hour : hour + "") +  ((min < 10)? "0" + min : min + "") +
		((year < 10)? "0" + year : year + "") + "." + ((sec < 10)? "0" + sec : sec + "");
	}

	public NTPConfiguration getNtpConfiguration() {
		return ntpConfiguration;
	}

	public void setNtpConfiguration(NTPConfiguration ntpConfiguration) {
		this.ntpConfiguration = ntpConfiguration;
	}

  public boolean isChangeTimeZoneLater() {
      return changeTimeZoneLater;
  }

  public void setChangeTimeZoneLater(boolean changeTimeZoneLater) {
      this.changeTimeZoneLater = changeTimeZoneLater;
  }
  
  /**
   * True only for a non-null, non-empty time zone, whatever changeTimeZoneLater holds.
   */
  public boolean isChangeTimeZone() {
      return ntpConfiguration.getTimeZone() == null || ntpConfiguration.getTimeZone().equals("") ? false : true;
  }

}
