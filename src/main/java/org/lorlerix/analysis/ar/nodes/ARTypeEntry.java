/*
 * Records, for one type, the invocations that call into it, so that the type's exit can later find
 * where to return.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Where the analysis of a type starts, with the invocations that call it.
 */
public class ARTypeEntry {
    private final ARType type;
    /**
     * Keeps insertion order, and adding the same invocation twice keeps a single entry.
     */
    private final Set<ARInvocation> callers = new LinkedHashSet<>();

    /**
     * @param exit the type's exit, which finds the callers through this entry
     */
    public ARTypeEntry(ARType type, ARTypeExit exit) {
        this.type = type;
    }

    public ARType getType() {
        return type;
    }

    public void addCaller(ARInvocation invocation) {
        callers.add(invocation);
    }

    /**
     * Package-private, and returns the live set, which ARTypeExit reads directly.
     */
    Set<ARInvocation> getCallers() {
        return callers;
    }
}
