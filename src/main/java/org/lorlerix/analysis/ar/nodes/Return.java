/*
 * Has no fields; accept reaches the visitor's Return overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Returns the value of in port 0 from the enclosing type.
 */
public class Return extends AbstractRepresentationNode {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
