// Stand-in for ObjectBox QueryFilter: a Java-side test each query result must pass.
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
