// Stand-in for ObjectBox @Id: marks the long id field of an entity.
package io.objectbox.annotation;

public @interface Id {
}
