/*
 * Overrides accept so that visitors see a DefaultAssignment rather than a plain Assignment.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Binds a parameter to its default value, only where the call left it unbound.
 */
public class DefaultAssignment extends Assignment {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
