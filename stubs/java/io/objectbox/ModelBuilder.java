// Stand-in for ObjectBox ModelBuilder: writes the model as text, one "Entity id" line per entity
// and one "Entity.property id" line per property, which BoxStoreBuilder checks the registered
// EntityInfo classes against. Uids, flags, types, last ids and relations only shape the native
// database file, so the in-memory store leaves them out.
package io.objectbox;

import java.nio.charset.StandardCharsets;

public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            model.append(name).append(' ').append(id).append('\n');
            return this;
        }

        public void lastPropertyId(int id, long uid) {
        }

        public void flags(int flags) {
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder(this.name + "." + name);
        }

        public void relation(String name, int id, long uid, int targetEntityId, long targetEntityUid) {
        }

        public void entityDone() {
        }
    }

    public class PropertyBuilder {
        private final String name;

        PropertyBuilder(String name) {
            this.name = name;
        }

        public PropertyBuilder id(int id, long uid) {
            model.append(name).append(' ').append(id).append('\n');
            return this;
        }

        public void flags(int flags) {
        }
    }
}
