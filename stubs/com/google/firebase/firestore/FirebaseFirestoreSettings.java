// Replacement for Firestore's client settings (see FirebaseFirestore).
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {
        /** The database lives in memory only, so there is nothing to persist. */
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
