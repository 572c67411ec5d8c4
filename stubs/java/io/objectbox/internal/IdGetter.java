// Stand-in for ObjectBox IdGetter: reads an entity's id (0 while it is not stored).
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
