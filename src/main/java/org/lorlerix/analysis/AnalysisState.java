/*
 * A node's facts, with a copy and an in-place merge, compared by value.
 */
package org.lorlerix.analysis;

/**
 * The facts that hold at a node. States are used as map keys, so they compare by value.
 */
public interface AnalysisState {
    AnalysisState clone();

    void join(AnalysisState other);
}
