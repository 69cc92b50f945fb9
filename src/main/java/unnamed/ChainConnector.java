/*
 * A visitor that adds one cfg edge per call, from the visited node to the node passed as the
 * argument.
 */
package unnamed;

import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.ARVisitor;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;

/**
 * Links each visited node of a type's cfg to the next one, for every kind of node.
 */
public class ChainConnector extends ARVisitor<Void, AbstractRepresentationNode> {

	/**
	 * @param type the type whose cfg is chained; every node kind is linked the same way
	 */
	public ChainConnector(ARType type) {
	}

	@Override
	public Void visit(AbstractRepresentationNode node, AbstractRepresentationNode next) {
		// The lists allow duplicates, so visiting the same pair twice adds the edge twice, in both
		// directions.
		node.getSuccessors().add(next);
		next.getPredecessors().add(node);
		return null;
	}
}
