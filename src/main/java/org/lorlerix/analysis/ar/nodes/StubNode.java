/*
 * Built in code with its type as parent; accept reaches the visitor's StubNode overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * The first node of a type's cfg: the root of its analysis.
 */
public class StubNode extends AbstractRepresentationNode {

    public StubNode(ARType parent) {
        super(parent);
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
