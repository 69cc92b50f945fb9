/*
 * The name comes only from JSON, since there is no setter; accept reaches the visitor's Assignment
 * overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Binds a name to the value of in port 0.
 */
public class Assignment extends AbstractRepresentationNode {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
