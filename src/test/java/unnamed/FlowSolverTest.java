/*
 * End-to-end tests that run Example.bindings on JSON example programs and check the resulting map
 * from names to types. analyze installs a filter that accepts every call but records the entry
 * state at each call position. Later, bound uses those states to ask which types a method's
 * parameter held when the method was entered from a given position. Type sets are turned into name
 * sets for comparison, which ignores identity, so the WSCollection test compares the sets
 * themselves. messages gathers diagnostics so that tests can check what was reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARInvocation;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.LazyARFile;
import org.lorlerix.analysis.ar.nodes.Position;
import org.lorlerix.analysis.ar.nodes.TypeWithId;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

/**
 * Analyses the examples as the example program does.
 */
public class FlowSolverTest {
	private static final String MAIN = "examples/main.json";
	private static final String LIB = "examples/lib.json";

	/**
	 * The last entry state the filter was asked about, by the position of the call.
	 */
	private final Map<Position, TypeAnalysisState> entryStates = new HashMap<>();
	/**
	 * Receives every message sent to the sink given to Example.bindings. JUnit makes a new
	 * instance for each test, so the list starts empty every time.
	 */
	private final List<String> messages = new ArrayList<>();

	private Map<String, Set<ARType>> analyze(String... paths) throws ImportFileException {
		// Accepts every call, so every reachable call is analysed. The state is recorded before
		// returning, keeping the state seen at that call site.
		return Example.bindings((state, target, invocation) -> {
			entryStates.put(invocation.getPosition(), state);
			return true;
		}, messages::add, paths);
	}

	private static Set<String> names(Set<ARType> types) {
		// Collapses types to names, so two distinct types with the same name count once.
		return types.stream().map(ARType::getName).collect(Collectors.toSet());
	}

	private static Set<String> names(String... names) {
		return new HashSet<>(Arrays.asList(names));
	}

	private static ARType member(ARType type, String name) {
		// Throws NoSuchElementException if the type has no direct subtype with that name.
		return type.getDirectSubtypes().stream().filter(t -> t.getName().equals(name)).findFirst().get();
	}

	private Set<String> bound(int line, int column, ARType method, String parameter) {
		// A call at exactly this position must have reached the filter in the latest analyze.
		// Otherwise get returns null and this throws NullPointerException.
		return names(entryStates.get(new Position(line, column)).resolveMapping(method, parameter));
	}

	@Test
	public void constructorCallGivesTheClass() throws ImportFileException {
		assertEquals(names("A"), names(analyze(MAIN).get("a")));
	}

	@Test
	public void methodCalledThroughAMemberBindsTheReceiverToSelf() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN);
		assertEquals(names("B"), names(bindings.get("r")));
		ARType a = bindings.get("a").iterator().next();
		// Position (9, 10) is one of foo's call sites checked in callSitesNameTheCallsMade. The
		// state entering foo there must bind self to A.
		assertEquals(names("A"), bound(9, 10, member(a, "foo"), "self"));
	}

	@Test
	public void boundedMethodCalledThroughAName() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN);
		assertEquals(names("foo"), names(bindings.get("f")));
		assertEquals(names("B"), names(bindings.get("s")));
		ARType a = bindings.get("a").iterator().next();
		assertEquals(names("A"), bound(11, 5, member(a, "foo"), "self"));
	}

	@Test
	public void argumentsBindInOrderAndDefaultsOnlyWhereUnbound() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN);
		assertEquals(names("A"), names(bindings.get("y")));
		assertEquals(names("B"), names(bindings.get("z")));
		ARFile main = bindings.get("a").iterator().next().getARFile();
		assertEquals(names("A"), bound(12, 5, member(main, "g"), "x"));
	}

	@Test
	public void refusedCallIsNotAnalysedAndTheCodeAfterItRuns() throws ImportFileException {
		// The filter refuses every target named foo, so nothing from those calls reaches r or s.
		// w2, which is bound afterwards, still gets its type.
		Map<String, Set<ARType>> bindings = Example.bindings((state, target, invocation) -> !target.getName().equals("foo"), messages::add, MAIN);
		assertTrue(bindings.get("r").isEmpty());
		assertTrue(bindings.get("s").isEmpty());
		assertEquals(names("WSCollection"), names(bindings.get("w2")));
		ARType a = bindings.get("a").iterator().next();
		assertTrue(member(a, "foo").getTargets().isEmpty());
	}

	@Test
	public void eachPlaceThatBuildsAWSCollectionGivesItsOwnIdentity() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN);
		Set<ARType> first = bindings.get("w1");
		Set<ARType> second = bindings.get("w2");
		assertEquals(1, first.size());
		assertEquals(1, second.size());
		assertTrue(first.iterator().next() instanceof TypeWithId);
		assertTrue(second.iterator().next() instanceof TypeWithId);
		// Both sets hold one element, so unequal sets mean the two TypeWithId objects differ.
		assertNotEquals(first, second);
	}

	@Test
	public void callSitesNameTheCallsMade() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN);
		ARType a = bindings.get("a").iterator().next();
		ARFile main = a.getARFile();
		ARType foo = member(a, "foo");
		// containsAll allows further targets; only these three are required.
		assertTrue(main.getTargets().containsAll(Arrays.asList(foo, member(main, "g"), member(main, "h"))));
		Set<Position> positions = main.getCallsites(foo).stream().map(ARInvocation::getPosition).collect(Collectors.toSet());
		// Exact set equality, so an extra or a missing call site for foo fails.
		assertEquals(new HashSet<>(Arrays.asList(new Position(9, 10), new Position(11, 5), new Position(15, 10))), positions);
	}

	@Test
	public void mutualRecursionEndsWithTheResult() throws ImportFileException {
		// h calls g, and g calls itself and h again
		assertEquals(names("B"), names(analyze("src/test/resources/ar/recursion.json").get("m")));
	}

	@Test
	public void lazyImportIsCompiledOnUseAndAnalysed() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN, LIB);
		// The cast fails if the value bound to lib is not a LazyARFile.
		LazyARFile lib = (LazyARFile) bindings.get("lib").iterator().next();
		assertTrue(lib.ready());
		assertEquals(names("L"), names(bindings.get("m")));
		// the imported file's own body ran: it calls L's constructor
		assertEquals(names("__init__"), names(lib.getTargets()));
	}

	@Test
	public void importAllMakesAFilesFunctionsAndVariablesVisible() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze(MAIN, LIB);
		assertEquals(names("L"), names(bindings.get("k")));
		assertEquals(names("L"), names(bindings.get("v")));
	}

	@Test
	public void importsThatCannotBeResolvedAreSkipped() throws ImportFileException {
		Map<String, Set<ARType>> bindings = analyze("src/test/resources/ar/imports.json");
		assertTrue(bindings.get("x").isEmpty());
		assertEquals(names("K"), names(bindings.get("k")));
		assertTrue(messages.contains("Can't parse import node import null"));
		// a lazy import of a file that cannot be compiled tells why once the file is used
		ARType broken = bindings.get("broken").iterator().next();
		// assertThrows returns the thrown exception so that its cause can be checked. The failure
		// shows up on first use of the lazy file, here when reading its name.
		assertTrue(assertThrows(IllegalStateException.class, broken::getName).getCause() instanceof ImportFileException);
	}
}
