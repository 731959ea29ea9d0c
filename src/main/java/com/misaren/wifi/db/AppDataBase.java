/*
 * Room database with only the download_record table at schema version 1, reached through a
 * singleton.
 */
package com.misaren.wifi.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.settings.AppSettings;

/** The app's database: the download cache. */
@Database(entities = {DownloadRecord.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    public abstract CacheDao cacheDao();

    /** Holds the one instance, opened on first use. */
    public static final class Inner {
        /**
         * Built when the JVM first loads Inner, so AppSettings.context must already be set by
         * WifiApplication.
         */
        public static final AppDataBase instance =
                Room.databaseBuilder(AppSettings.context, AppDataBase.class, "app.db").build();

        private Inner() {
        }
    }
}
