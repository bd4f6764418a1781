package com.kwad.sdk.core.response.model;

/**
 * 入口信息
 */
public class EntryInfo {
    /**
     * EntryReporter sends a long entryId with every entry video report.
     */
    public long entryId;
}
