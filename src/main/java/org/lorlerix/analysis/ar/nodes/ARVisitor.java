/*
 * Visitor base with one visit overload for each node type; each overload, by default, casts the
 * node and passes it to the AbstractRepresentationNode overload, which throws
 * UnsupportedOperationException. Subclasses override only the node types they support, and any
 * other node fails loudly. T is the result type and R the extra argument passed along. A node's
 * accept method calls visit(this, arg), so its static type selects the overload.
 */
package org.lorlerix.analysis.ar.nodes;

public class ARVisitor<T, R> {
    public T visit(StubNode node, R arg) {
        // The cast makes the call go to the general overload rather than back to this one.
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ARFile node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ARMethod node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ARClass node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(Assignment node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(DefaultAssignment node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(Import node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(MethodInvocation node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(Identifier node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(Literal node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(Return node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(CompositeExpression node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(MemberExpression node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ImportAll node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ResumeMethodCall node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ReturnFile node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(ImportAllReceiver node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    public T visit(UnpackArgument node, R arg) {
        return visit((AbstractRepresentationNode) node, arg);
    }

    /**
     * Reached for any node type a subclass does not override, so visiting an unsupported node
     * fails instead of returning a value.
     */
    public T visit(AbstractRepresentationNode node, R arg) {
        throw new UnsupportedOperationException();
    }
}
