/*
 * Writes an INLocalStorageData record into the session cache table under a key and reads it back
 * as a new object. It then overwrites the record under the same key and reads the new value, and
 * checks that a key never written gives null. Every step uses a fresh manager from getNewInstance,
 * so the data has to come from the table, not from manager state.
 */
package com.calratro.db.model.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calratro.TestDB;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.db.model.localstorage.INLocalStorageData;

import java.sql.Connection;

import org.junit.Test;

public class INSessionCacheManagerTest {

    @Test
    public void recordWrittenToCacheAndReadBack() throws Exception {
        Connection cnn = TestDB.connect();
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INSessionCache.class, TestDB.NAME);
        INLocalStorageData data = new INLocalStorageData();
        // A single quote in a field value must survive the write and the read.
        data.setDataKey("o'clock");
        data.setDataValue("cached value");
        INSessionCacheManager.getNewInstance(cnn).writeINRecordToCache(data, "rec-1");
        INLocalStorageData back = (INLocalStorageData) INSessionCacheManager.getNewInstance(cnn).getINRecordFromCache(INLocalStorageData.class, "rec-1");
        assertEquals("o'clock", back.getDataKey());
        assertEquals("cached value", back.getDataValue());
        data.setDataValue("written again");
        // Writing again under rec-1 must replace the cached record, so the read that follows sees
        // written again.
        INSessionCacheManager.getNewInstance(cnn).writeINRecordToCache(data, "rec-1");
        assertEquals("written again", ((INLocalStorageData) INSessionCacheManager.getNewInstance(cnn).getINRecordFromCache(INLocalStorageData.class, "rec-1")).getDataValue());
        assertNull(INSessionCacheManager.getNewInstance(cnn).getINRecordFromCache(INLocalStorageData.class, "never-written"));
    }
}
