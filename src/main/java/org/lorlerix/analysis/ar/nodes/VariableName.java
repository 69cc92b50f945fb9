/*
 * An immutable wrapper for a variable name, compared by the name string so that equal names match
 * in lists and maps. A null name equals only another null name.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Objects;

/**
 * The name of a variable that a node reads or writes.
 */
public final class VariableName {
    private final String name;

    public VariableName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VariableName && Objects.equals(name, ((VariableName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
