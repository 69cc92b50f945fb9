/*
 * Wraps another type with an explicit id. Name, parent, subtypes and visitor dispatch all come
 * from the wrapped type, while equality also requires the id to match.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Objects;
import java.util.Set;

/**
 * A type with an identity of its own, such as one object built at one place.
 */
public class TypeWithId extends ARType {
    private final ARType type;

    public TypeWithId(ARType type, int id) {
        this.type = type;
        // Overwrites the id that the counter assigned in AnalysisNode's constructor.
        this.id = id;
        name = type.getName();
        parent = type.getParent();
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return type.accept(visitor, arg);
    }

    @Override
    public Set<ARType> getDirectSubtypes() {
        return type.getDirectSubtypes();
    }

    @Override
    public boolean equals(Object o) {
        // The same type wrapped with ids 1 and 2 gives two unequal values, so each keeps its own
        // entries in hash maps.
        return o instanceof TypeWithId && type.equals(((TypeWithId) o).type) && id == ((TypeWithId) o).id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }
}
