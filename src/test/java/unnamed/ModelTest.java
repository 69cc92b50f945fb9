/*
 * Tests how AR JSON files are loaded and the model they build, without running the flow analysis.
 * CONTEXT is an AbstractFlowContext with an accept-all filter and no source files, and it is used
 * here only to compile. Each test loads its files itself before changing them. The tests cover
 * parents and declarations; name lookup through lexical scope, import-all and superclasses; and a
 * file's CFG forming one ring whose data connections join each read to its nearest writer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.lorlerix.analysis.AnalysisNode;
import org.lorlerix.analysis.ar.nodes.ARClass;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARMethod;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;
import org.lorlerix.analysis.ar.nodes.DataFlowConnection;
import org.lorlerix.analysis.ar.nodes.Identifier;
import org.lorlerix.analysis.ar.nodes.MethodInvocation;

public class ModelTest {
	/**
	 * The anonymous subclass supplies the one method it must, returning no source files.
	 */
	private static final AnalysisContext CONTEXT = new AbstractFlowContext((state, target, invocation) -> true) {
		@Override
		protected Set<ARFile> sourceFiles() {
			return Collections.emptySet();
		}
	};

	private static ARFile load(String name) throws ImportFileException {
		return CONTEXT.compile("src/test/resources/ar/" + name);
	}

	private static List<String> kinds(List<AbstractRepresentationNode> nodes) {
		return nodes.stream().map(node -> node.getClass().getSimpleName()).collect(Collectors.toList());
	}

	@Test
	public void loadsNamesParentsAndCfgsAsWritten() throws ImportFileException {
		ARFile file = load("model.json");
		assertEquals("model", file.getName());
		assertEquals("src/test/resources/ar/model.json", file.getFilepath());
		// Indices follow the order of declarations in model.json, so reordering that file breaks
		// these lookups.
		ARClass a = (ARClass) file.getDeclarations().get(0);
		ARMethod foo = (ARMethod) a.getDeclarations().get(1);
		assertEquals("foo", foo.getName());
		assertSame(file, a.getParent());
		assertSame(a, foo.getParent());
		assertEquals(Arrays.asList("self"), foo.getParameters());
		assertEquals(Arrays.asList("StubNode", "Identifier", "Return"), kinds(foo.getCfg()));
		// Nodes inside a method's CFG have the method as their parent, not the file.
		assertSame(foo, foo.getCfg().get(1).getParent());
		MethodInvocation call = (MethodInvocation) file.getCfg().get(2);
		assertEquals("A", ((Identifier) call.getTarget()).getName());
		// The call's target expression has the file as its parent.
		assertSame(file, call.getTarget().getParent());
	}

	@Test(expected = ImportFileException.class)
	public void malformedFileIsAnImportFileException() throws ImportFileException {
		load("malformed.json");
	}

	@Test
	public void namesResolveLexicallyAndThroughImportsAndSuperclasses() throws ImportFileException {
		ARFile file = load("model.json");
		ARClass a = (ARClass) file.getAccessibleType("A");
		ARMethod foo = (ARMethod) a.getDeclarations().get(1);
		assertSame(a, foo.getAccessibleType("A"));
		assertSame(file, foo.getAccessibleType("model"));
		// From inside foo, getAccessibleType gives null for foo, while getAccessibleTypes returns
		// foo, so the two lookups do not agree on this name.
		assertNull(foo.getAccessibleType("foo"));
		assertEquals(Collections.singleton(foo), foo.getAccessibleTypes("foo"));

		ARFile other = load("other.json");
		// Before the expansion, helper is not visible from the file. After it, helper is visible
		// even from the nested method foo, through the file.
		assertTrue(file.getAccessibleTypes("helper").isEmpty());
		file.expandAccessibleTypes(other);
		assertEquals(Collections.singleton(other.getDeclarations().get(0)), foo.getAccessibleTypes("helper"));
		assertTrue(file.getScope().contains("v"));
		// a circular import-all: each file sees the other's declarations
		other.expandAccessibleTypes(file);
		// Expanding back the other way must finish rather than loop between the two files.
		assertTrue(other.getDirectSubtypes().containsAll(file.getDeclarations()));

		ARClass b = (ARClass) file.getAccessibleType("B");
		// B has no constructor of its own. Once A is added as a superclass, B returns A's
		// constructor object and also sees A's members, such as foo.
		assertNull(b.getConstructor());
		b.expandSuperclasses(Collections.singleton(a));
		assertTrue(b.getDirectSubtypes().contains(foo));
		assertSame(a.getConstructor(), b.getConstructor());
	}

	@Test
	public void ownConstructorComesBeforeAnInheritedOne() throws ImportFileException {
		// the order of a set of types changes from run to run, so try several
		for (int i = 0; i < 20; i++) {
			ARFile file = load("model.json");
			ARClass c = (ARClass) file.getAccessibleType("C");
			c.expandSuperclasses(Collections.singleton((ARClass) file.getAccessibleType("A")));
			// The file is reloaded on every round, so each iteration starts with C not yet
			// extended.
			assertSame(c, c.getConstructor().getParent());
		}
	}

	@Test
	public void cfgIsOneRingWithEachReadJoinedToTheNearestWriter() throws ImportFileException {
		ARFile file = load("model.json");
		AnalysisNode root = file.getAnalysisRoot();
		List<AbstractRepresentationNode> cfg = file.getCfg();
		assertEquals(Arrays.asList("StubNode", "Identifier", "MethodInvocation", "Assignment", "ImportAll", "ImportAllReceiver",
				"Identifier", "Assignment", "ARClass", "ARClass", "ARClass", "ReturnFile"), kinds(cfg));
		AnalysisNode node = root;
		// Walks the successor chain from the root. Each node must be the next CFG entry and must
		// have exactly one successor.
		for (AbstractRepresentationNode expected : cfg) {
			assertSame(expected, node);
			assertEquals(1, node.getSuccessors().size());
			node = node.getSuccessors().iterator().next();
		}
		// After the last node, the chain returns to the root, closing the ring.
		assertSame(root, node);

		// t1 is written by both identifiers: the call reads the first, the assignment of c the second
		DataFlowConnection callee = cfg.get(2).getInDataPorts().get(0).getConnection();
		DataFlowConnection assigned = cfg.get(7).getInDataPorts().get(0).getConnection();
		// Each identifier's out port has exactly one connection, the one read by its nearest
		// following reader, so the later assignment never reads from the first identifier. The
		// first identifier also has only one out port.
		assertEquals(Collections.singletonList(callee), cfg.get(1).getOutDataPorts().get(0).getConnections());
		assertEquals(Collections.singletonList(assigned), cfg.get(6).getOutDataPorts().get(0).getConnections());
		assertEquals(1, cfg.get(1).getOutDataPorts().size());
	}
}
