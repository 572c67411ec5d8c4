// Stand-in for ObjectBox BoxStoreBuilder: takes the model bytes from ModelBuilder and the
// generated EntityInfo classes, checks that they agree, and opens an in-memory BoxStore.
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoxStoreBuilder {
    private final Set<String> model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = new HashSet<>(Arrays.asList(new String(model, StandardCharsets.UTF_8).split("\n")));
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /** Nothing is kept on disk, so the context only has to be there. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        return this;
    }

    public BoxStore build() {
        for (EntityInfo<?> info : entities) {
            checkInModel(info.getEntityName() + " " + info.getEntityId());
            for (Property<?> property : info.getAllProperties()) {
                checkInModel(info.getEntityName() + "." + property.name + " " + property.id);
            }
        }
        return new BoxStore(entities);
    }

    private void checkInModel(String line) {
        if (!model.contains(line)) {
            throw new IllegalStateException("Not in the model: " + line);
        }
    }
}
