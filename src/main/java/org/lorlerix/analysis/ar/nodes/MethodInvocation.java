/*
 * A call node whose callee expression is its only child, so tree walks reach the callee through
 * getChildren.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Collection;
import java.util.Collections;

/**
 * A call. In port 0 carries the callee, then the receiver when the target is a member expression,
 * then the arguments.
 */
public class MethodInvocation extends ARInvocation {
    private AbstractRepresentationNode target;

    /**
     * The callee expression as written.
     */
    public AbstractRepresentationNode getTarget() {
        return target;
    }

    @Override
    public Collection<AbstractRepresentationNode> getChildren() {
        // With no target, the call has no children, and getDescendants returns nothing below it.
        return target == null ? Collections.emptyList() : Collections.singletonList(target);
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }
}
