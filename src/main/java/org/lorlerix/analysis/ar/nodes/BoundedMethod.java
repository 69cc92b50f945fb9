/*
 * Stands in for an existing method paired with the type it was read from. The constructor copies
 * the wrapped method's name, entry, exit, parent, parameters and constructor flag into the
 * inherited fields. The analysis root is always taken from the wrapped method. Equality and
 * hashing look only at the wrapped method and the bound type.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.Objects;

import org.lorlerix.analysis.AnalysisNode;

/**
 * A method read off an object: the invoked method with its receiver already bound. It runs as the
 * invoked method.
 */
public class BoundedMethod extends ARMethod {
    private final ARMethod invoked;
    private final ARType bounding;

    public BoundedMethod(ARMethod invoked, ARType bounding) {
        this.invoked = invoked;
        this.bounding = bounding;
        name = invoked.getName();
        entry = invoked.getEntry();
        exit = invoked.getExit();
        parent = invoked.getParent();
        parameters = invoked.getParameters();
        constructor = invoked.isConstructor();
    }

    public ARMethod getInvoked() {
        return invoked;
    }

    public ARType getBounding() {
        return bounding;
    }

    @Override
    public AnalysisNode getAnalysisRoot() {
        return invoked.getAnalysisRoot();
    }

    @Override
    public boolean isInstanceMethod() {
        // Reports false even when the wrapped method is an instance method, since its receiver is
        // already bound.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // The copied fields play no part here, so two wraps of equal methods on equal types
        // compare equal.
        return o instanceof BoundedMethod && invoked.equals(((BoundedMethod) o).invoked)
                && bounding.equals(((BoundedMethod) o).bounding);
    }

    @Override
    public int hashCode() {
        return Objects.hash(invoked, bounding);
    }
}
