/*
 * A marker node with no fields; accept reaches the visitor's ResumeMethodCall overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Where a caller goes on after a call.
 */
public class ResumeMethodCall extends AbstractRepresentationNode {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
