/*
 * Has no fields; accept reaches the visitor's UnpackArgument overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Passes on the value of in port 0, unpacked into an argument.
 */
public class UnpackArgument extends AbstractRepresentationNode {

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
