// Stand-in for ObjectBox Query: runs the built conditions over the box's stored values, then the
// Java filter over the objects read; results come in id order.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.List;
import java.util.Map;

public class Query<T> {
    public final Box<T> box;
    private final QueryFilter<Map<Integer, Object>> condition;
    private final QueryFilter<T> filter;

    Query(Box<T> box, QueryFilter<Map<Integer, Object>> condition, QueryFilter<T> filter) {
        this.box = box;
        this.condition = condition;
        this.filter = filter;
    }

    public List<T> find() {
        List<T> result = box.find(condition);
        if (filter != null) {
            result.removeIf(entity -> !filter.keep(entity));
        }
        return result;
    }

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    /** Null when nothing matches; more than one match is an error. */
    public T findUnique() {
        List<T> result = find();
        if (result.size() > 1) {
            throw new IllegalStateException("Query has " + result.size() + " results, expected at most one");
        }
        return result.isEmpty() ? null : result.get(0);
    }
}
