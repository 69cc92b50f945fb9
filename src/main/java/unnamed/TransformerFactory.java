/*
 * Maps each node of the abstract representation to a state transformer by double dispatch: create
 * hands a fresh visitor to node.accept, which calls the matching visit overload with the set of
 * source files. Every visit builds its transformer on onClone, so changes land on the clone rather
 * than on the state passed in. Transformers move data in two ways: they read sets from a node's in
 * ports and write results to its out ports on the node itself, and they record name bindings in
 * the state under the type that declares the name. ImportAllReceiver and ARClass also mutate the
 * nodes they belong to.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.lorlerix.analysis.Transformer;
import org.lorlerix.analysis.ar.nodes.ARClass;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARMethod;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.ARVisitor;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;
import org.lorlerix.analysis.ar.nodes.Assignment;
import org.lorlerix.analysis.ar.nodes.BoundedMethod;
import org.lorlerix.analysis.ar.nodes.CompositeExpression;
import org.lorlerix.analysis.ar.nodes.DefaultAssignment;
import org.lorlerix.analysis.ar.nodes.Identifier;
import org.lorlerix.analysis.ar.nodes.Import;
import org.lorlerix.analysis.ar.nodes.ImportAll;
import org.lorlerix.analysis.ar.nodes.ImportAllReceiver;
import org.lorlerix.analysis.ar.nodes.Literal;
import org.lorlerix.analysis.ar.nodes.MemberExpression;
import org.lorlerix.analysis.ar.nodes.MethodInvocation;
import org.lorlerix.analysis.ar.nodes.Return;
import org.lorlerix.analysis.ar.nodes.ReturnFile;
import org.lorlerix.analysis.ar.nodes.ResumeMethodCall;
import org.lorlerix.analysis.ar.nodes.StubNode;
import org.lorlerix.analysis.ar.nodes.UnpackArgument;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

/**
 * Builds the transformer of each node kind. Every transformer changes a clone of the state it is
 * given; values read from in ports go out through the node's out ports.
 */
public class TransformerFactory extends ARVisitor<Transformer, Set<ARFile>> {

	/**
	 * A new visitor is made on each call and it holds no fields, so nothing carries over between
	 * nodes. sourceFiles is passed through to every visit, and only the ImportAllReceiver case
	 * reads it.
	 */
	public static Transformer create(AbstractRepresentationNode node, Set<ARFile> sourceFiles) {
		return node.accept(new TransformerFactory(), sourceFiles);
	}

	/**
	 * The incoming state is cast to TypeAnalysisState, so any other state type fails with
	 * ClassCastException. The change runs on the clone and the clone is returned, so the caller's
	 * object is never the one modified.
	 */
	private static Transformer onClone(Consumer<TypeAnalysisState> change) {
		return state -> {
			TypeAnalysisState changed = ((TypeAnalysisState) state).clone();
			change.accept(changed);
			return changed;
		};
	}

	/**
	 * Still clones, so the result is always a distinct state object, even for nodes that change
	 * nothing.
	 */
	private static Transformer unchanged() {
		return onClone(state -> {
		});
	}

	private static Set<ARType> inPort(AbstractRepresentationNode node, int index) {
		// Reads the types on the connection of the in port at this index. The node must have that
		// port, and the port must be connected.
		return node.getInDataPorts().get(index).getConnection().getData();
	}

	/**
	 * The type that declares the name as seen from the node, else the node's own type.
	 */
	private static ARType declaringType(AbstractRepresentationNode node, String name) {
		// Starts from the node's parent, because the node is a statement inside that type.
		// Example: for name x used in a method of class A in file F, if only F's scope holds x,
		// the binding goes under F. If no scope holds x, it goes under the method, so a new name
		// becomes local to the innermost type.
		ARType declaring = NameResolver.resolve(node.getParent(), name);
		return declaring != null ? declaring : node.getParent();
	}

	@Override
	public Transformer visit(StubNode node, Set<ARFile> sourceFiles) {
		// Stubs, resume points, invocations and both import kinds get a bare clone here: this
		// factory writes no ports and no bindings for them.
		return unchanged();
	}

	@Override
	public Transformer visit(ResumeMethodCall node, Set<ARFile> sourceFiles) {
		return unchanged();
	}

	@Override
	public Transformer visit(MethodInvocation node, Set<ARFile> sourceFiles) {
		return unchanged();
	}

	@Override
	public Transformer visit(Import node, Set<ARFile> sourceFiles) {
		return unchanged();
	}

	@Override
	public Transformer visit(ImportAll node, Set<ARFile> sourceFiles) {
		return unchanged();
	}

	@Override
	public Transformer visit(Identifier node, Set<ARFile> sourceFiles) {
		// The out value unions two sources. One is the types the name denotes where it is used,
		// meaning the declarations visible from the parent, including imported ones. The other is
		// the types bound to the name in this state by earlier assignments. Example: if x names
		// class A and was also assigned {B}, the out ports carry {A, B}.
		return onClone(state -> node.setOutDataPortsValues(TypeSets.union(
				node.getParent().getAccessibleTypes(node.getName()),
				state.resolveMapping(declaringType(node, node.getName()), node.getName()))));
	}

	@Override
	public Transformer visit(Literal node, Set<ARFile> sourceFiles) {
		// Literals contribute no types, so a fresh empty set goes out on each run rather than one
		// shared mutable set.
		return onClone(state -> node.setOutDataPortsValues(TypeSets.empty()));
	}

	@Override
	public Transformer visit(CompositeExpression node, Set<ARFile> sourceFiles) {
		// Unions every in port, starting from an empty set. A node with no in ports yields an
		// empty set, and ports holding {A} and {A, B} yield {A, B}. Each step builds a new set, so
		// the port data is left as it was.
		return onClone(state -> node.setOutDataPortsValues(node.getInDataPorts().stream()
				.map(port -> port.getConnection().getData())
				.reduce(TypeSets.empty(), TypeSets::union)));
	}

	@Override
	public Transformer visit(UnpackArgument node, Set<ARFile> sourceFiles) {
		// Passes the set read from in port 0 straight to the out ports, with no union or
		// filtering.
		return onClone(state -> node.setOutDataPortsValues(inPort(node, 0)));
	}

	/**
	 * An instance method read off a type goes out bound to that type.
	 */
	@Override
	public Transformer visit(MemberExpression node, Set<ARFile> sourceFiles) {
		return onClone(state -> {
			// Collects over every possible owner, so a receiver that may be several types gets the
			// matching members of each. No owners or no match gives an empty set.
			Set<ARType> members = TypeSets.empty();
			for (ARType owner : inPort(node, 0)) {
				for (ARType member : owner.getDirectSubtypes()) {
					if (node.getName().equals(member.getName())) {
						// Only instance methods are wrapped; any other member goes out as it is.
						// Example: owner A with instance method foo gives BoundedMethod(foo, A),
						// which keeps A as the receiver for a later call.
						boolean bound = member instanceof ARMethod && ((ARMethod) member).isInstanceMethod();
						members.add(bound ? new BoundedMethod((ARMethod) member, owner) : member);
					}
				}
			}
			// Written once, after both loops, so the out ports get the full set in one step.
			node.setOutDataPortsValues(members);
		});
	}

	@Override
	public Transformer visit(Assignment node, Set<ARFile> sourceFiles) {
		// Binds the name under its declaring type to the types on in port 0. Whether an earlier
		// binding is replaced or joined is decided by TypeAnalysisState.addMapping.
		return onClone(state -> state.addMapping(declaringType(node, node.getName()), node.getName(), inPort(node, 0)));
	}

	/**
	 * Binds only a name that holds no types yet: a parameter the caller left unbound.
	 */
	@Override
	public Transformer visit(DefaultAssignment node, Set<ARFile> sourceFiles) {
		return onClone(state -> {
			// The declaring type is looked up once and used for both the check and the write, so
			// both refer to the same scope.
			ARType declaring = declaringType(node, node.getName());
			// Example: with a default of {A} for x, a call that already bound x to {B} keeps {B},
			// while a call that left x unbound gets {A}.
			if (state.resolveMapping(declaring, node.getName()).isEmpty()) {
				state.addMapping(declaring, node.getName(), inPort(node, 0));
			}
		});
	}

	/**
	 * The returned value goes under the enclosing type's first out variable, where the call reads it.
	 */
	@Override
	public Transformer visit(Return node, Set<ARFile> sourceFiles) {
		// Looked up when the transformer is built, not when it runs. The enclosing type must have
		// at least one out variable, because element 0 is read.
		ARType enclosing = node.getParent();
		return onClone(state -> state.addMapping(enclosing, enclosing.getOutData().get(0).getName(), inPort(node, 0)));
	}

	/**
	 * A file's value, as an import sees it, is the file itself.
	 */
	@Override
	public Transformer visit(ReturnFile node, Set<ARFile> sourceFiles) {
		ARFile file = node.getARFile();
		// The file is captured when the transformer is built. As with Return, the file must have
		// at least one out variable.
		return onClone(state -> state.addMapping(file, file.getOutData().get(0).getName(), Collections.singleton(file)));
	}

	/**
	 * Expands the source file that the ImportAll before this node names into this node's file, and
	 * copies that file's mappings under this node's file.
	 */
	@Override
	public Transformer visit(ImportAllReceiver node, Set<ARFile> sourceFiles) {
		// Only the first predecessor is read, and it must be an Import, or the cast throws while
		// the transformer is being built. The path is fixed at that point.
		String path = ((Import) node.getPredecessors().iterator().next()).getImportedFilepath();
		ARFile receiver = node.getARFile();
		// Matches on the exact filepath string and uses the first match in the set's iteration
		// order. If no file matches, the clone comes back unchanged, so an import of a file
		// outside sourceFiles has no effect.
		return onClone(state -> sourceFiles.stream().filter(file -> file.getFilepath().equals(path)).findFirst().ifPresent(imported -> {
			// This changes the receiver file itself rather than the state, so its effect outlives
			// the returned state.
			receiver.expandAccessibleTypes(imported);
			// Copies every name in the imported file's scope, reading from the same state that is
			// being changed. Example: if lib binds k to {L}, then main's k also resolves to {L}.
			imported.getScope().forEach(name -> state.addMapping(receiver, name, state.resolveMapping(imported, name)));
		}));
	}

	/**
	 * Resolves the superclass names of a class declaration to the classes they name.
	 */
	@Override
	public Transformer visit(ARClass node, Set<ARFile> sourceFiles) {
		// Only superclass expressions that are plain identifiers are resolved, through the names
		// visible from the class's parent. Other expressions, and names that denote non-class
		// types, are dropped. Example: superclasses A and m.B keep only the classes named A. Like
		// ImportAllReceiver, this mutates the class node itself.
		return onClone(state -> node.expandSuperclasses(node.getSuperClassExpressions().stream()
				.filter(expression -> expression instanceof Identifier)
				.flatMap(expression -> node.getParent().getAccessibleTypes(((Identifier) expression).getName()).stream())
				.filter(type -> type instanceof ARClass)
				.map(type -> (ARClass) type)
				.collect(Collectors.toSet())));
	}
}
