/*
 * Its code form is the literal's source text as read from JSON, or null if the JSON gave none.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * A constant written in the source. Its value holds no type.
 */
public class Literal extends AbstractRepresentationNode {
    private String text;

    @Override
    public String toCode() {
        return text;
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
