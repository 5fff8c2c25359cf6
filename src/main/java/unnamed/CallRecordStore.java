/*
 * Keeps an in-memory list of the calls placed through the app, newest at index 0 and never more
 * than MAX_RECORDS long, behind one lazily created shared instance. Each added record is stamped
 * with the current wall-clock time. Readers get a copy of the list, so later adds don't change
 * what they hold. Every access to the list goes through a synchronized method.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls that the app has placed since it started, newest first.
 */
public class CallRecordStore {
    private static final int MAX_RECORDS = 20;
    private static CallRecordStore instance;

    private final List<Record> records = new ArrayList<>();

    public static synchronized CallRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordStore();
        }
        return instance;
    }

    public synchronized void addRecord(String name, String number, int contactId) {
        // Inserting at the front and then removing index MAX_RECORDS drops the oldest: with 20
        // held, the 21st add makes the size 21 and removes index 20, which is the oldest call.
        records.add(0, new Record(name, number, contactId, System.currentTimeMillis()));
        if (records.size() > MAX_RECORDS) {
            records.remove(MAX_RECORDS);
        }
    }

    public synchronized List<Record> getRecords() {
        // A snapshot copy, so callers can iterate without holding the lock.
        return new ArrayList<>(records);
    }

    /**
     * One placed call.
     */
    public static class Record {
        public final String name;
        public final String number;
        public final int contactId;
        public final long time;

        Record(String name, String number, int contactId, long time) {
            this.name = name;
            this.number = number;
            this.contactId = contactId;
            this.time = time;
        }
    }
}
