/*
 * Has no fields of its own; its in ports hold the parts whose values are joined.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * An expression whose value joins the values of all its in ports.
 */
public class CompositeExpression extends AbstractRepresentationNode {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
