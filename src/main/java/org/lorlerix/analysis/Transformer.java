/*
 * Maps the state that enters a node to the state that leaves it.
 */
package org.lorlerix.analysis;

/**
 * What one node does to the state that reaches it. The given state is left as it is.
 */
public interface Transformer {
    AnalysisState transform(AnalysisState state);
}
