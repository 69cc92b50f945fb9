/*
 * An immutable pair of file path and Position, compared by value so that it can key hash maps.
 * Either part may be null, and nulls in the same place count as equal.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Objects;

/**
 * A position in a given file.
 */
public final class Location {
    private final String filepath;
    private final Position position;

    public Location(String filepath, Position position) {
        this.filepath = filepath;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && Objects.equals(filepath, ((Location) o).filepath)
                && Objects.equals(position, ((Location) o).position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filepath, position);
    }
}
