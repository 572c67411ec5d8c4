// Stand-in for ObjectBox ToManyGetter: reads a to-many list from its source entity.
package io.objectbox.internal;

import java.util.List;

public interface ToManyGetter<SOURCE> {
    List<?> getToMany(SOURCE object);
}
