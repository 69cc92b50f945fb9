/*
 * Stateless static helpers. The two list builders always copy into a new ArrayList, and concat
 * keeps order and duplicates. resolve walks parent links upward until it finds a scope that holds
 * the name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.lorlerix.analysis.ar.nodes.ARType;

/**
 * Finds where a name is declared, and joins node lists.
 */
public final class NameResolver {

	private NameResolver() {
	}

	public static <T> List<T> toList(Collection<? extends T> items) {
		return new ArrayList<>(items);
	}

	public static <T> List<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
		List<T> all = toList(first);
		all.addAll(second);
		return all;
	}

	/**
	 * The nearest of the type and its parents whose scope holds the name, or null.
	 */
	public static ARType resolve(ARType type, String name) {
		// Example: for method m in class A in file F, with the name only in F's scope, the loop
		// visits m, then A, then F, and returns F. Starting from null returns null at once.
		while (type != null && !type.getScope().contains(name)) {
			type = type.getParent();
		}
		return type;
	}
}
