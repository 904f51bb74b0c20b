/*
 * Stand-in for Realm's RealmConfiguration: names the Realm whose objects Realm.getDefaultInstance
 * hands out. Realms of the same name share their objects within the process. The objects are kept
 * in memory only, so there is no file whose schema could need a migration: the schema version and
 * the migration rule are taken and have nothing to act on.
 */
package io.realm;

public class RealmConfiguration {

    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
