package com.jaldevex.cloud.archive.records;

import com.jaldevex.cloud.archive.ArchiveRequest;

/**
 * One page of archived records (start index and limit, as every archive request).
 */
public class ArchivedRecordsRequest extends ArchiveRequest {
}
