/*
 * Command-line entry point. It compiles every path, analyses only the first file, from its entry,
 * with a filter that allows every invocation, and prints each name in that file's scope with its
 * possible types.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

/**
 * Analyses AR JSON files: compiles each path given, analyses the first file from its entry and
 * prints, for each name in its scope, the types the name may hold.
 */
public class Example {

	public static void main(String[] args) throws ImportFileException {
		// The consumer given to the solver prints to standard error. Each output line reads "name:
		// A, B", with the type names sorted.
		bindings((state, target, invocation) -> true, System.err::println, args).forEach((name, types) ->
				System.out.println(name + ": " + types.stream().map(ARType::getName).sorted().collect(Collectors.joining(", "))));
	}

	/**
	 * The types each name of the first file's scope may hold, by name, after analysing that file
	 * with the other files as its source files.
	 */
	static SortedMap<String, Set<ARType>> bindings(InvocationFilter filter, Consumer<String> consumer, String... paths) throws ImportFileException {
		// Insertion order keeps the first path's file first.
		Set<ARFile> files = new LinkedHashSet<>();
		// The anonymous context returns this same set, so files compiled after the context is
		// built still show up as source files.
		AbstractFlowContext context = new AbstractFlowContext(filter) {
			@Override
			protected Set<ARFile> sourceFiles() {
				return files;
			}
		};
		for (String path : paths) {
			files.add(context.compile(path));
		}
		// With no paths given, this throws NoSuchElementException.
		ARFile first = files.iterator().next();
		TypeAnalysisState state = (TypeAnalysisState) new FlowSolver(consumer)
				.analyze(Collections.singleton(first.getEntry()), context).states.get(first);
		// A TreeMap sorts the names, so the output order is stable.
		SortedMap<String, Set<ARType>> bindings = new TreeMap<>();
		first.getScope().forEach(name -> bindings.put(name, state.resolveMapping(first, name)));
		return bindings;
	}
}
