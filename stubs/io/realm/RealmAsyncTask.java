/*
 * Stand-in for Realm's RealmAsyncTask: the handle of a transaction that runs on a background
 * thread. Cancelled before it runs, the transaction and its callback are skipped.
 */
package io.realm;

public interface RealmAsyncTask {

    void cancel();

    boolean isCancelled();
}
