/*
 * Helpers that build HashSets of ARType. union copies the first set and adds the second, so
 * neither input is modified and duplicates collapse under the types' own equality.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.lorlerix.analysis.ar.nodes.ARType;

/**
 * Sets of types. Each method returns a new mutable set.
 */
public final class TypeSets {

	private TypeSets() {
	}

	public static Set<ARType> union(Set<ARType> first, Set<ARType> second) {
		Set<ARType> union = copyOf(first);
		union.addAll(second);
		return union;
	}

	public static Set<ARType> empty() {
		return new HashSet<>();
	}

	public static Set<ARType> copyOf(Set<ARType> types) {
		return new HashSet<>(types);
	}
}
