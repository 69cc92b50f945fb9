package org.lorlerix.analysis.ar.nodes;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Where the analysis of a type starts, with the invocations that call it.
 */
public class ARTypeEntry {
    private final ARType type;
    private final ARTypeExit exit;
    private final Set<ARInvocation> callers = new LinkedHashSet<>();

    public ARTypeEntry(ARType type, ARTypeExit exit) {
        this.type = type;
        this.exit = exit;
    }

    public ARType getType() {
        return type;
    }

    public void addCaller(ARInvocation invocation) {
        callers.add(invocation);
    }

    Set<ARInvocation> getCallers() {
        return callers;
    }
}
