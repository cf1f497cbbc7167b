/*
 * Exposes the shared archive request in this package without adding behaviour.
 */
package com.jaldevex.cloud.tag.archive;

public final class ArchiveRequest extends com.jaldevex.cloud.archive.ArchiveRequest
{
    public ArchiveRequest()
    {
        super();
    }
}
