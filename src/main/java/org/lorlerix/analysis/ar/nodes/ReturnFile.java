/*
 * Built in code rather than read from JSON, so it takes its ARFile as parent at construction.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * The last node of a file's cfg: the file's value is the file itself.
 */
public class ReturnFile extends AbstractRepresentationNode {

    public ReturnFile(ARFile parent) {
        super(parent);
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
