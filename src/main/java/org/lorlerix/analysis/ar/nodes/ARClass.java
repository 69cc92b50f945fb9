/*
 * Models a class node whose member set also takes in the members of superclasses linked through
 * expandSuperclasses. getDirectSubtypes merges the class's own declarations with the member sets
 * of those superclasses. Each superclass answers through this same override, so members of its own
 * linked superclasses are included too. Inherited members, and a constructor taken from a
 * superclass, only appear after expandSuperclasses has been called. getChildren also reports the
 * superclass expressions, so traversals over children reach them.
 */
package org.lorlerix.analysis.ar.nodes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import unnamed.NameResolver;
import unnamed.TypeSets;

/**
 * Represents an ARClass declaration in representation agnostic model.
 */

public class ARClass extends ARType {

    /**
     * Passing this with its static type ARClass selects the visit(ARClass, R) overload.
     */
    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        return visitor.visit(this, arg);
    }

    /**
     * Filled from the JSON key superclass_expressions and left null when that key is absent, which
     * is why every reader checks for null.
     */
    @SerializedName("superclass_expressions")
    private List<AbstractRepresentationNode> superclassExpressions;
    /**
     * Resolved superclass nodes; empty until expandSuperclasses adds to it.
     */
    private List<ARClass> processedSuperclasses = new ArrayList<>();

    public ARMethod getConstructor() {
        // The class's own declarations are searched before the methods inherited through
        // processedSuperclasses, so a superclass constructor is returned only when this class
        // declares none. Returns null if there is no constructor at all.
        return (ARMethod) Stream.concat(super.getDirectSubtypes().stream(), getSuperclassesMethods().stream()).filter(t -> t instanceof ARMethod && ((ARMethod) t).isConstructor()).findFirst().orElse(null);
    }

    /**
     * Cfg nodes and declarations from the base class, followed by the superclass expressions when
     * there are any.
     */
    public Collection<AbstractRepresentationNode> getChildren() {
        List<AbstractRepresentationNode> children = NameResolver.toList(super.getChildren());
        if (superclassExpressions != null) {
            children.addAll(superclassExpressions);
        }
        return children;

    }

    @Override
    public Set<ARType> getDirectSubtypes() {
        // Because the set is a union, a member reached both directly and through a superclass
        // appears once.
        return TypeSets.union(super.getDirectSubtypes(), getSuperclassesMethods());
    }

    /**
     * Folds the member sets of all linked superclasses into one set; with no linked superclasses
     * the result is the empty starting set.
     */
    private Set<ARType> getSuperclassesMethods() {
        return processedSuperclasses.stream()
                .map(ARClass::getDirectSubtypes)
                .reduce(TypeSets.empty(), (Set<ARType> acc, Set<ARType> methods) -> {
                    acc.addAll(methods);
                    return acc;
                });
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the field; it is
     * empty when no expressions were read.
     */
    public List<AbstractRepresentationNode> getSuperClassExpressions() {
        List<AbstractRepresentationNode> list = new LinkedList<>();
        if (superclassExpressions != null) {
            list.addAll(superclassExpressions);
        }
        return list;
    }

    /**
     * Adding the same class twice puts it in the list twice, but getDirectSubtypes merges into
     * sets, so members are not repeated.
     */
    public void expandSuperclasses(Set<ARClass> classes) {
        processedSuperclasses.addAll(classes);
    }

}
