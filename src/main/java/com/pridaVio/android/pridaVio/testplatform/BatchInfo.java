/*
 * Plain mutable holder for five string values describing a batch, with one getter and one setter
 * per field and no validation. The fields are package-visible, so code in the same package can
 * also set them directly.
 */
package com.pridaVio.android.pridaVio.testplatform;

public class BatchInfo {
	String id;
	String name;
	String attendance;
	String code;
	String description;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAttendance() {
		return attendance;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
