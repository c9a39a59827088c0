/*
 * Stand-in for Realm's model base class (see io.realm.Realm). A class with a generated proxy keeps
 * its values in the bound row; any other class keeps them in its own fields.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Realm realm;
    protected Row row;
    boolean removed;

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.remove(this);
    }

    public boolean isValid() {
        if (row != null) {
            return !realm.isClosed() && row.isAttached();
        }
        return realm != null && !removed;
    }
}
