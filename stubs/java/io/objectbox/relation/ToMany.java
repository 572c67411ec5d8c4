// Stand-in for ObjectBox ToMany: a list of the related entities, kept in memory. A put of the
// source entity stores the links (and puts targets that have no id yet); a read fills it again.
package io.objectbox.relation;

import java.util.ArrayList;

public class ToMany<TARGET> extends ArrayList<TARGET> {
    /** Null after deserialisation: such a list is then stored like a plain list, without links. */
    public final transient RelationInfo<?, TARGET> relationInfo;

    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.relationInfo = relationInfo;
    }
}
