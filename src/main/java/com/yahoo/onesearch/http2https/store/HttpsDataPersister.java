/*
 * Keeps the https upgrade data on the device: the bloom filter bytes as a file in the binary store
 * with their spec in one DAO, and the domains left on http in another DAO. Data arrives either as
 * downloaded bytes and JSON handed to the persist methods, or from the app's bundled assets
 * through persistLocalData, which feeds those same methods. The two isPersisted checks tell
 * whether anything is stored at all and whether a given spec's file is the one stored.
 */
package com.yahoo.onesearch.http2https.store;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;
import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomainList;

import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.HttpsBloomFilterSpecDao;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the https upgrade data: the bloom filter file with its spec, and the domains of the
 * false-positive and allow lists, which are both left on http.
 */
public final class HttpsDataPersister {
    public final BinaryDataStore binaryDataStore;
    public final HttpsBloomFilterSpecDao specDao;
    public final FalsePositiveDomainDao falsePositiveDomainDao;
    public final AppDatabase database;
    public final Context context;
    public final Moshi moshi;

    public HttpsDataPersister(BinaryDataStore binaryDataStore, HttpsBloomFilterSpecDao specDao,
                              FalsePositiveDomainDao falsePositiveDomainDao, AppDatabase database,
                              Context context, Moshi moshi) {
        this.binaryDataStore = binaryDataStore;
        this.specDao = specDao;
        this.falsePositiveDomainDao = falsePositiveDomainDao;
        this.database = database;
        this.context = context;
        this.moshi = moshi;
    }

    /** A spec is stored and so is a filter file. */
    public boolean isPersisted() {
        // Checks only that both exist; the file's bytes are not compared with the spec's sha256
        // here.
        return specDao.get() != null && binaryDataStore.exists(HttpsBloomFilterSpec.HTTPS_BINARY_FILE);
    }

    /** This spec is the stored one and the stored file has its sha256. */
    public boolean isPersisted(HttpsBloomFilterSpec spec) {
        // equals runs first, so the file is hashed only when the spec matches the stored one; with
        // no spec stored the result is false.
        return spec.equals(specDao.get())
                && binaryDataStore.verifyCheckSum(HttpsBloomFilterSpec.HTTPS_BINARY_FILE, spec.getSha256());
    }

    /** Keeps the old file and spec when the bytes do not have the spec's sha256. */
    public void persistBloomFilter(HttpsBloomFilterSpec spec, byte[] bytes) throws IOException {
        if (!binaryDataStore.verifyCheckSum(bytes, spec.getSha256())) {
            throw new IOException("bloom filter does not match its sha256 " + spec.getSha256());
        }
        // The file is written before the spec, so a spec saved here always names bytes that passed
        // the sha256 check above.
        binaryDataStore.save(HttpsBloomFilterSpec.HTTPS_BINARY_FILE, bytes);
        specDao.save(spec);
    }

    /** Both lists are JSON objects {"data":["domain", ...]}; their domains replace the stored ones. */
    public void persistFalsePositives(String falsePositivesJson, String allowListJson) throws IOException {
        // Both lists go into one list, false positives first; a domain found in both is passed to
        // replaceAll twice.
        List<HttpsFalsePositiveDomain> domains = new ArrayList<>();
        for (String json : new String[] {falsePositivesJson, allowListJson}) {
            // A JSON body of null parses to null and adds nothing; malformed JSON makes Moshi
            // throw, and since all parsing ends before replaceAll, the stored domains then stay as
            // they were.
            HttpsFalsePositiveDomainList list = moshi.adapter(HttpsFalsePositiveDomainList.class).fromJson(json);
            if (list != null) {
                domains.addAll(list.getData());
            }
        }
        falsePositiveDomainDao.replaceAll(domains);
    }

    /** Stores the data the app ships in its assets under the CDN's file names, where it has them. */
    public void persistLocalData() throws IOException {
        // Lists only the top level of the assets; a null listing counts as no files.
        String[] files = context.getAssets().list("");
        List<String> names = files == null ? new ArrayList<>() : java.util.Arrays.asList(files);
        // Each pair is stored only when both of its files are shipped. The bloom filter goes
        // first, so its IOException, such as a sha256 mismatch, also skips the lists.
        if (names.contains("onesearch-app-bloom-spec.json") && names.contains("onesearch-app-bloom.bin")) {
            HttpsBloomFilterSpec spec = moshi.adapter(HttpsBloomFilterSpec.class)
                    .fromJson(new String(asset("onesearch-app-bloom-spec.json"), StandardCharsets.UTF_8));
            persistBloomFilter(spec, asset("onesearch-app-bloom.bin"));
        }
        if (names.contains("onesearch-app-false-positives.json") && names.contains("onesearch-allow-list.json")) {
            persistFalsePositives(new String(asset("onesearch-app-false-positives.json"), StandardCharsets.UTF_8),
                    new String(asset("onesearch-allow-list.json"), StandardCharsets.UTF_8));
        }
    }

    private byte[] asset(String name) throws IOException {
        // try-with-resources closes the asset stream even when reading fails; the whole asset is
        // read into memory.
        try (InputStream in = context.getAssets().open(name)) {
            return kotlin.io.ByteStreamsKt.readBytes(in);
        }
    }
}
