package com.yahoo.onesearch.db;

import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.HttpsBloomFilterSpecDao;
import app.https.storage.UserAllowDomainDao;
import app.tabs.FileRecordDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The fields are volatile, so a DAO written by one thread is seen by other threads reading
     * these fields.
     */
    public volatile FileRecordDao _fileRecordDao;
    public volatile HttpsBloomFilterSpecDao _httpsBloomFilterSpecDao;
    public volatile FalsePositiveDomainDao _falsePositiveDomainDao;
    public volatile UserAllowDomainDao _userAllowDomainDao;
}
