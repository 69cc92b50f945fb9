/*
 * Contract for computing an AnalysisResult from a set of entry types within a given context.
 */
package unnamed;

import java.util.Set;

import org.lorlerix.analysis.ar.nodes.ARTypeEntry;

/**
 * Analyses the types reached from the given entries.
 */
public interface FlowAnalysis {
	AnalysisResult analyze(Set<ARTypeEntry> entries, AnalysisContext context);
}
