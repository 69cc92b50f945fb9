package org.lorlerix.analysis.ar.nodes;

/**
 * A node that runs another type: a method call or an import.
 */
public abstract class ARInvocation extends AbstractRepresentationNode {
}
