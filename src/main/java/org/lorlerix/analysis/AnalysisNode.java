/*
 * Gives every graph node a unique integer id and registers it in a global id-to-node map. Each
 * node also carries successor and predecessor lists and an optional transformer, which the solver
 * reads when it processes the node.
 */
package org.lorlerix.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an analysed graph. Every node gets an id from a shared counter and is registered under
 * it, so the solver can keep ids in its worklist.
 */
public abstract class AnalysisNode {
    /**
     * Filled only by the constructor below, so looking up an id returns the node built with it.
     */
    public static Map<Integer, AnalysisNode> idToNode = new HashMap<>();
    private static int nextId = 0;

    protected transient int id;
    private final transient List<AnalysisNode> successors = new ArrayList<>();
    private final transient List<AnalysisNode> predecessors = new ArrayList<>();
    private transient Transformer transformer;

    /**
     * Ids start at 0 and rise by one per node in creation order, so the third node built gets 2.
     * The node is registered before any subclass constructor body runs.
     */
    protected AnalysisNode() {
        id = nextId++;
        idToNode.put(id, this);
    }

    public int getId() {
        return id;
    }

    public Collection<AnalysisNode> getSuccessors() {
        return successors;
    }

    public Collection<AnalysisNode> getPredecessors() {
        return predecessors;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public void setTransformer(Transformer transformer) {
        this.transformer = transformer;
    }
}
