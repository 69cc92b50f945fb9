package org.lorlerix.analysis.ar.nodes;

import java.util.Objects;

/**
 * A place in a source file.
 */
public final class Position {
    private final int line;
    private final int column;

    public Position(int line, int column) {
        this.line = line;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Position && line == ((Position) o).line && column == ((Position) o).column;
    }

    @Override
    public int hashCode() {
        return Objects.hash(line, column);
    }

    @Override
    public String toString() {
        return line + ":" + column;
    }
}
