// Replacement for Firestore's document reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** Creates the document, or replaces all its fields. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // Only a Map is taken here; Firestore also takes a plain object and stores its properties,
        // but any other type fails this cast with ClassCastException.
        db.write(path, new HashMap<>((Map<String, Object>) data));
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document; fails when there is none. */
    public Task<Void> update(Map<String, Object> fields) {
        Map<String, Object> old = db.documents.get(path);
        if (old == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        Map<String, Object> data = new HashMap<>(old);
        data.putAll(fields);
        db.write(path, data);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(path, () -> listener.onEvent(snapshot(), null));
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path, db.documents.get(path));
    }
}
