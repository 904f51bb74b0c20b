/*
 * Stand-in for Realm's RealmObject (the Realm database is served only with Android-native code
 * that cannot load on a JVM): the base of the classes the app keeps in a Realm. A copy made by
 * Realm.copyToRealm is managed by that Realm until deleteFromRealm removes it.
 */
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    /**
     * Removes this managed object from its Realm, and from every RealmList of that Realm that
     * holds it.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        realm.delete(this);
    }
}
