// Stand-in for ObjectBox Box: the stored objects of one entity type, kept in memory as the
// property values the generated cursor writes (keyed by property id), so a read builds a fresh
// object just as the database would. Ids are assigned from 1 up.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.objectbox.relation.RelationInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Box<T> {
    /** Run after every change to this box; RxQuery re-runs its query with them. */
    public final List<Runnable> observers = new CopyOnWriteArrayList<>();

    /** The relations whose links the rows hold, under the negated relation id. */
    final Map<Integer, RelationInfo<T, ?>> relations = new HashMap<>();

    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    public long put(T entity) {
        long id;
        synchronized (this) {
            id = newCursor().put(entity);
        }
        changed();
        return id;
    }

    public void put(Collection<T> entities) {
        synchronized (this) {
            Cursor<T> cursor = newCursor();
            for (T entity : entities) {
                cursor.put(entity);
            }
        }
        changed();
    }

    public void remove(T entity) {
        remove(Collections.singletonList(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (this) {
            for (T entity : entities) {
                rows.remove(entityInfo.getIdGetter().getId(entity));
            }
        }
        changed();
    }

    public void removeAll() {
        synchronized (this) {
            rows.clear();
        }
        changed();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The stored objects, in id order, whose stored values (by property id) pass the condition. */
    public synchronized List<T> find(QueryFilter<Map<Integer, Object>> condition) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : rows.entrySet()) {
            if (condition.keep(row.getValue())) {
                result.add(read(row.getKey(), row.getValue()));
            }
        }
        return result;
    }

    synchronized T get(long id) {
        Map<Integer, Object> row = rows.get(id);
        return row == null ? null : read(id, row);
    }

    /** Keeps the values of a completed cursor put; an id of 0 gets the next one. */
    long store(long id, Map<Integer, Object> values) {
        if (id == 0) {
            id = ++lastId;
        } else {
            lastId = Math.max(lastId, id);
        }
        rows.put(id, values);
        return id;
    }

    private Cursor<T> newCursor() {
        return entityInfo.getCursorFactory().createCursor(null, 0, store);
    }

    private void changed() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }

    private T read(long id, Map<Integer, Object> values) {
        try {
            Constructor<T> constructor = entityInfo.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Object value = property == entityInfo.getIdProperty() ? id : values.get(property.id);
                if (value == null) {
                    continue;
                }
                Field field = entityInfo.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                // Cursors write ints into long slots and booleans as 1/0.
                if (field.getType() == int.class) {
                    value = ((Number) value).intValue();
                } else if (field.getType() == boolean.class) {
                    value = ((Number) value).intValue() != 0;
                }
                field.set(entity, value);
            }
            for (RelationInfo<T, ?> relation : relations.values()) {
                readToMany(entity, relation, values.get(-relation.relationId));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <TARGET> void readToMany(T entity, RelationInfo<T, TARGET> relation, Object targetIds) {
        if (targetIds == null) {
            return;
        }
        List<TARGET> toMany = (List<TARGET>) relation.toManyGetter.getToMany(entity);
        Box<TARGET> targets = store.boxFor(relation.targetInfo.getEntityClass());
        for (long targetId : (List<Long>) targetIds) {
            TARGET target = targets.get(targetId);
            if (target != null) {
                toMany.add(target);
            }
        }
    }
}
