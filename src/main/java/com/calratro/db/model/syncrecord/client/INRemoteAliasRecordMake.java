/*
 * Adapts INRemoteAliasRecord to values chosen at construction. The HTTP client and the two classes
 * passed in are kept in fields, and the three overridden getters return them unchanged.
 */
package com.calratro.db.model.syncrecord.client;

import com.calratro.db.model.INRemoteAliasRecord;
import com.calratro.httpclient.INHTTPClient;

public class INRemoteAliasRecordMake extends INRemoteAliasRecord {
    INHTTPClient clinet;
    Class inBaseRecordRemoteClass;
    Class appClassToLoad;

    /**
     * Arguments are stored without checks, so a null is later returned as it was given.
     */
    public INRemoteAliasRecordMake(INHTTPClient clinet, Class inBaseRecordRemoteClass, Class appClassToLoad) {
        this.clinet = clinet;
        this.inBaseRecordRemoteClass = inBaseRecordRemoteClass;
        this.appClassToLoad = appClassToLoad;
    }

    @Override
    public INHTTPClient getINHttpClient() {
        return clinet;
    }

    @Override
    public Class getInBaseRecordRemoteClass() {
        return inBaseRecordRemoteClass;
    }

    @Override
    public Class getAppClassToLoad() {
        return appClassToLoad;
    }
}
