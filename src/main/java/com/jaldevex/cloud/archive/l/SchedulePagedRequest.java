/*
 * An ArchiveRequest whose start index is set from a double and stored as six-decimal text, with
 * the limit stored in the inherited field.
 */
package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.archive.ArchiveRequest;

import java.math.BigDecimal;

public class SchedulePagedRequest extends ArchiveRequest {

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		// For example, 12.3456789 rounds to "12.345679"; toPlainString keeps large values such as
		// 1e7 out of exponent form.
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
