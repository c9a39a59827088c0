/*
 * Stand-in for Realm's change listener (see io.realm.Realm).
 */
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
