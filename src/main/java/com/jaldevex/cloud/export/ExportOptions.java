/*
 * Holds export settings as a Gson-mapped model built on StatusModel: grid size, a start and end
 * time, a quality value, an output file name, a template and an office id. Every field is public
 * and also has a getter and setter, except formats, which has only a getter. Gson fills formats
 * from the JSON key "Export" rather than the field name.
 */
package com.jaldevex.cloud.export;

import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class ExportOptions extends StatusModel{
	
	
	public int rowCount;
	public int columnCount;
	public long startTime;
	public long endTime;
	public int quality;
	public String fileName;
	public String template;

	@SerializedName("Export")
	public Formats formats;

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getRowCount() {
		return rowCount;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setTemplate(String template) {
		this.template = template;
	}

	public int getColumnCount() {
		return columnCount;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public String getTemplate() {
		return template;
	}
	public Formats getFormats() {
		return formats;
	}
	public long getStartTime() {
		return startTime;
	}
	public String getFileName() {
		return fileName;
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing ExportOptions.
	 * Its two strings map to the "Excel" and "PDF" JSON keys.
	 */
	public class Formats{

		@SerializedName("Excel")
		public String excelFormat;

		@SerializedName("PDF")
		public String pdfFormat;
	}

	/** The office these settings belong to ("officeId"). */
	public long officeId;

	public long getOfficeId() {
		return officeId;
	}

	public void setOfficeId(long officeId) {
		this.officeId = officeId;
	}
}
