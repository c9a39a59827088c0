/*
 * Stand-in for Realm's schema mismatch error (see io.realm.Realm).
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    /**
     * Realm also keeps the path for getPath(); this stub only appends it to the message.
     */
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
