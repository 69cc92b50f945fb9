/*
 * Pairs a type with its entry so that the places the type returns to can be computed from the
 * callers the entry has collected.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * Where the analysis of a type ends and returns to its callers.
 */
public class ARTypeExit {
    private final ARType type;
    private ARTypeEntry entry;

    public ARTypeExit(ARType type) {
        this.type = type;
    }

    public void setEntry(ARTypeEntry entry) {
        this.entry = entry;
    }

    public ARType getType() {
        return type;
    }

    /**
     * The nodes a call returns to: the successors of every caller recorded on the entry.
     */
    public Set<AbstractRepresentationNode> getTargets() {
        // setEntry must be called first, or this throws NullPointerException. The successors of
        // all callers are gathered into one set, so a node that follows two callers appears once.
        // Every successor must be an AbstractRepresentationNode, or the cast fails.
        return entry.getCallers().stream()
                .flatMap(caller -> caller.getSuccessors().stream())
                .map(node -> (AbstractRepresentationNode) node)
                .collect(Collectors.toSet());
    }
}
