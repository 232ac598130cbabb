// Replacement for Firebase's Firestore client (not served): a small working in-memory document
// database. It starts empty, or with the documents of the JSON file named by the system property
// "firestore.import": an object whose keys are document paths ("Users/demo",
// "Users/t1/Comments/c1") and whose values are the documents' fields.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Every document's fields by its path. A write replaces the map, so snapshots keep theirs. */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String file = System.getProperty("firestore.import");
            if (file != null) {
                instance.importFile(file);
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    private void importFile(String file) {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> paths = all.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONObject fields = all.getJSONObject(path);
                Map<String, Object> data = new HashMap<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    data.put(name, fields.isNull(name) ? null : fields.get(name));
                }
                documents.put(path, data);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firestore.import " + file + ": " + e.getMessage(), e);
        }
    }

    void write(String path, Map<String, Object> data) {
        documents.put(path, data);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.watched.equals(path) || registration.watched.equals(parentOf(path))) {
                registration.fire();
            }
        }
    }

    static String parentOf(String path) {
        return path.substring(0, Math.max(0, path.lastIndexOf('/')));
    }

    /**
     * Delivers now and after every write to the watched document, or to a document of the
     * watched collection, until it is removed.
     */
    ListenerRegistration listen(String watched, Runnable deliver) {
        Registration registration = new Registration(watched, deliver);
        registrations.add(registration);
        registration.fire();
        return registration;
    }

    private class Registration implements ListenerRegistration {
        final String watched;
        final Runnable deliver;

        Registration(String watched, Runnable deliver) {
            this.watched = watched;
            this.deliver = deliver;
        }

        /** Results reach the listener later, on the main looper, as the real client's do. */
        void fire() {
            main.post(() -> {
                if (registrations.contains(this)) {
                    deliver.run();
                }
            });
        }

        @Override
        public void remove() {
            registrations.remove(this);
        }
    }
}
