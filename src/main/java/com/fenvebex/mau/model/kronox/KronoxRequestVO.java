package com.fenvebex.mau.model.kronox;

import java.util.Date;

/**
 * Encapsulates all information needed to request and download ICal
 * schedule data from Kronox.
 */

public class KronoxRequestVO {

	/**
	 * Language, schedule type and resource code must all be non-empty or generateDownloadUrl
	 * returns null. The end date is optional. The language also serves as the Locale for
	 * formatting the end date.
	 */
	private String scheduleType;
	private String resourceCode;
	private String language;
	private Date endDate; 		// Edge date of schedule data fetched (how many months worth of data)


	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
