/*
 * Room DAO keyed by URL: look up, upsert and delete a download record.
 */
package com.misaren.wifi.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/** The download records; call off the main thread. */
@Dao
public interface CacheDao {
    /**
     * Returns null when no row has this URL.
     */
    @Query("SELECT * FROM download_record WHERE url = :url")
    DownloadRecord getRecord(String url);

    /**
     * REPLACE overwrites the row with the same URL, so saving again updates the record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(DownloadRecord record);

    @Query("DELETE FROM download_record WHERE url = :url")
    void delete(String url);
}
