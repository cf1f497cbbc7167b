/*
 * An ArchiveRequest whose start index is given as a double and kept as six-decimal text; the limit
 * is stored through the inherited field.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.archive.ArchiveRequest;

import java.math.BigDecimal;

public class ScheduleOffsetRequest extends ArchiveRequest {

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		// For example, 2.5 becomes "2.500000" and 0.0000005 rounds half up to "0.000001"; NaN or
		// infinity throws NumberFormatException.
		java.math.BigDecimal bd = new java.math.BigDecimal(startIndex);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		this.startIndex = bd.toPlainString();
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String getStartIndex() {
		return startIndex;
	}

	@Override
	public int getLimit() {
		return limit;
	}

}
