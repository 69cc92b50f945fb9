/*
 * A single-method callback that receives the state at a call, the called type and the invocation
 * node, and answers with a boolean.
 */
package unnamed;

import org.lorlerix.analysis.ar.nodes.ARInvocation;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

/**
 * Decides which calls the analysis enters. Handed in by the caller of the library.
 */
public interface InvocationFilter {
	boolean accepts(TypeAnalysisState entryState, ARType target, ARInvocation invocation);
}
