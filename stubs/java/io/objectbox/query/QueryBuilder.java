// Stand-in for ObjectBox QueryBuilder: string conditions on stored property values, combined with
// AND; like ObjectBox 2.x they ignore case by default.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<QueryFilter<Map<Integer, Object>>> conditions = new ArrayList<>();
    private QueryFilter<T> filter;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(values -> {
            Object stored = values.get(property.id);
            return stored instanceof String && ((String) stored).equalsIgnoreCase(value);
        });
        return this;
    }

    public QueryBuilder<T> contains(Property<T> property, String value) {
        conditions.add(values -> {
            Object stored = values.get(property.id);
            return stored instanceof String && value != null
                    && ((String) stored).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        });
        return this;
    }

    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        this.filter = filter;
        return this;
    }

    /**
     * build copies the conditions so far, so this builder stays usable and can go on to build
     * further queries, unlike ObjectBox, which closes the builder in build so that any later call
     * on it throws.
     */
    public Query<T> build() {
        List<QueryFilter<Map<Integer, Object>>> all = new ArrayList<>(conditions);
        return new Query<>(box, values -> {
            for (QueryFilter<Map<Integer, Object>> condition : all) {
                if (!condition.keep(values)) {
                    return false;
                }
            }
            return true;
        }, filter);
    }
}
