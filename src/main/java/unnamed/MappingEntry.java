/*
 * Immutable holder for one mapping: the types a name may hold within an ARType, as passed to
 * addMapping.
 */
package unnamed;

import java.util.Set;

import org.lorlerix.analysis.ar.nodes.ARType;

public final class MappingEntry {
	public final ARType type;
	public final String name;
	public final Set<ARType> types;

	public MappingEntry(ARType type, String name, Set<ARType> types) {
		this.type = type;
		this.name = name;
		this.types = types;
	}
}
