/*
 * Built in code with its parent type rather than read from JSON; accept reaches the visitor's
 * ImportAllReceiver overload.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Follows an ImportAll and makes the imported file's names visible in the importing file.
 */
public class ImportAllReceiver extends AbstractRepresentationNode {

    public ImportAllReceiver(ARType parent) {
        super(parent);
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
