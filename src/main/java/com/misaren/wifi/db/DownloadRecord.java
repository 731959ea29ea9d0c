/*
 * Room entity with one row per download URL; Room reads and writes its public fields directly.
 */
package com.misaren.wifi.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A cacheable download, kept so it can resume: fileSize is the whole file's length. */
@Entity(tableName = "download_record")
public class DownloadRecord {
    /**
     * The URL is the key, so one record per URL; saving the same URL again replaces the row.
     */
    @PrimaryKey
    @NonNull
    public String url;
    public String fileName;
    public String filePath;
    public long fileSize;
    /**
     * The column name follows this field name as spelled.
     */
    public String tagetMd5;

    public DownloadRecord(@NonNull String url, String fileName, String filePath, long fileSize, String tagetMd5) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.tagetMd5 = tagetMd5;
    }

    @NonNull
    @Override
    public String toString() {
        // fileName is not part of this text.
        return "DownloadRecord{url=" + url + ", filePath=" + filePath + ", fileSize=" + fileSize + ", md5=" + tagetMd5 + "}";
    }
}
