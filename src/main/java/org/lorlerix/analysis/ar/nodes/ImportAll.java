/*
 * Holds the same data as Import; only the visitor overload it reaches differs.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Imports every name a file declares.
 */
public class ImportAll extends Import {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
