/*
 * Maps each analysed type to its exit state. Lookup uses ARType equality, so a TypeWithId key must
 * match on its id as well.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.lorlerix.analysis.AnalysisState;
import org.lorlerix.analysis.ar.nodes.ARType;

/**
 * The state at the exit of every analysed type.
 */
public class AnalysisResult {
	public final AnalysisContext context;
	public final Map<ARType, AnalysisState> states = new HashMap<>();

	public AnalysisResult(AnalysisContext context) {
		this.context = context;
	}
}
