// Replacement for Firestore's query (see FirebaseFirestore): equality filters, ordering, a page
// size and a cursor, over the documents directly inside one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = Long.MAX_VALUE;
    private DocumentSnapshot after;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(db, path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.limit = limit;
        query.after = after;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, value});
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // No check that the limit is positive, which Firestore enforces by throwing
        // IllegalArgumentException; here 0 simply gives an empty result.
        query.limit = limit;
        return query;
    }

    /** Continues after that document, in this query's order. */
    public Query startAfter(DocumentSnapshot document) {
        Query query = copy();
        query.after = document;
        return query;
    }

    /**
     * No composite index is ever needed here, whereas Firestore rejects an equality filter
     * combined with ordering on another field until such an index exists.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(path, () -> listener.onEvent(snapshot(), null));
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            if (FirebaseFirestore.parentOf(document.getKey()).equals(path) && matches(document.getValue())) {
                found.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        found.sort(this::compare);
        if (after != null) {
            found.removeIf(document -> compare(document, after) <= 0);
        }
        return new QuerySnapshot(new ArrayList<>(found.subList(0, (int) Math.min(limit, found.size()))));
    }

    /** A document lacking a filtered or ordered field is left out, as Firestore does. */
    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            if (!data.containsKey(filter[0]) || compareValues(data.get(filter[0]), filter[1]) != 0) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (!data.containsKey(order[0])) {
                return false;
            }
        }
        return true;
    }

    /** By each ordered field in turn, then by document path. */
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (Object[] order : orders) {
            int result = compareValues(a.data.get(order[0]), b.data.get(order[0]));
            if (result != 0) {
                return order[1] == Direction.DESCENDING ? -result : result;
            }
        }
        return a.path.compareTo(b.path);
    }

    /** Values of different kinds order null, booleans, numbers, strings; numbers by value. */
    private static int compareValues(Object a, Object b) {
        int kinds = Integer.compare(kind(a), kind(b));
        if (kinds != 0 || a == null) {
            return kinds;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Boolean ? ((Boolean) a).compareTo((Boolean) b) : a.toString().compareTo(b.toString());
    }

    private static int kind(Object value) {
        // Everything that is not null, boolean or number falls in kind 3 and sorts with strings by
        // its toString text, where Firestore gives timestamps, maps and others their own places.
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : 3;
    }
}
