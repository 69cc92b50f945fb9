/*
 * The name it reads is filled only from JSON; accept reaches the visitor's Identifier overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * A use of a name: reads what the name holds.
 */
public class Identifier extends AbstractRepresentationNode {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
