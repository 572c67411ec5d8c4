// Stand-in for ObjectBox @Entity: marks a class the ObjectBox model stores.
package io.objectbox.annotation;

public @interface Entity {
}
