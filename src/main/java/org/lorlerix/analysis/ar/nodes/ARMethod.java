/*
 * A method node with its parameter names and two flags read from JSON; accept dispatches to the
 * visitor's ARMethod overload.
 */
package org.lorlerix.analysis.ar.nodes;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Represents a method or function declaration.
 */
public class ARMethod extends ARType {
    protected List<String> parameters;
    /**
     * The JSON keys is_constructor and is_instance_method fill these flags; an absent key leaves
     * the flag false.
     */
    @SerializedName("is_constructor")
    protected boolean constructor;
    @SerializedName("is_instance_method")
    protected boolean instanceMethod;

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }

    public List<String> getParameters() {
        // A missing parameters list reads as an empty list, so callers never see null.
        return parameters == null ? Collections.emptyList() : parameters;
    }

    public boolean isConstructor() {
        return constructor;
    }

    /**
     * A constructor takes its object as the first parameter, so it is an instance method too.
     */
    public boolean isInstanceMethod() {
        return instanceMethod || constructor;
    }
}
