/*
 * Stand-in for Realm's RealmList: the list of objects a RealmObject owns. Unmanaged it is a plain
 * list; the copy that Realm.copyToRealm makes holds managed objects.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    public RealmList() {
        super();
    }

    /**
     * By identity, as Realm compares objects: two equal-looking rows are still two rows.
     */
    boolean removeSame(Object object) {
        for (int i = 0; i < size(); i++) {
            if (get(i) == object) {
                remove(i);
                return true;
            }
        }
        return false;
    }
}
