/*
 * Runs a context-sensitive worklist fixpoint over the analysis graph. Each worklist item is a node
 * id paired with a calling-context state, and nodeStates holds the state reaching that item.
 * Ordinary nodes apply their transformer and pass a joined state to their successors. Invocation
 * nodes resolve their target types, bind arguments into an entry state, and then either queue the
 * target's root or, when exitStates already holds a result for that entry, copy it straight to the
 * call's successors. When the worklist empties, the cached exit states are joined per type into
 * the AnalysisResult.
 */
package unnamed;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.lorlerix.analysis.AnalysisNode;
import org.lorlerix.analysis.AnalysisState;
import org.lorlerix.analysis.Transformer;
import org.lorlerix.analysis.ar.nodes.ARClass;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARInvocation;
import org.lorlerix.analysis.ar.nodes.ARMethod;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.ARTypeEntry;
import org.lorlerix.analysis.ar.nodes.ARTypeExit;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;
import org.lorlerix.analysis.ar.nodes.BoundedMethod;
import org.lorlerix.analysis.ar.nodes.DataFlowConnection;
import org.lorlerix.analysis.ar.nodes.Import;
import org.lorlerix.analysis.ar.nodes.ImportAll;
import org.lorlerix.analysis.ar.nodes.InDataPort;
import org.lorlerix.analysis.ar.nodes.LazyARFile;
import org.lorlerix.analysis.ar.nodes.MemberExpression;
import org.lorlerix.analysis.ar.nodes.MethodInvocation;
import org.lorlerix.analysis.ar.nodes.OutDataPort;
import org.lorlerix.analysis.ar.nodes.Position;
import org.lorlerix.analysis.ar.nodes.StubNode;
import org.lorlerix.analysis.ar.nodes.TypeWithId;
import org.lorlerix.analysis.ar.nodes.VariableName;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

public class FlowSolver implements FlowAnalysis {

	/**
	 * Receives messages about unresolved targets and imports that cannot be parsed. The
	 * no-argument constructor discards them.
	 */
	private final Consumer<String> diagnostics;
	private AnalysisContext context;
	/**
	 * Holds the state reaching each (node id, context) pair. It is created only in the
	 * constructor, so entries stay across analyze calls on the same solver.
	 */
	public Map<Pair<Integer, AnalysisState>, AnalysisState> nodeStates;
	/**
	 * Holds the exit state of a type for each (entry, entry state) pair. A callee reached again
	 * with an equal entry state reuses this instead of being re-run.
	 */
	private Map<Pair<ARTypeEntry, AnalysisState>, AnalysisState> exitStates;
	/**
	 * push() inserts at the front and poll() takes from the front, so newly reached nodes run
	 * before the initial entries, which are appended at the back.
	 */
	public LinkedList<Pair<Integer, AnalysisState>> worklist;

	public FlowSolver() {
		this(s -> {
		});
	}

	public FlowSolver(Consumer<String> diagnostics) {
		this.diagnostics = diagnostics;
		nodeStates = new HashMap<>();
		exitStates = new HashMap<>();
	}

	@Override
	public final AnalysisResult analyze(final Set<ARTypeEntry> entries, AnalysisContext context) {
		this.context = context;

		worklist = new LinkedList<>();
		AnalysisState initState = context.initialState();
		// Every entry starts at its type's analysis root, with the initial state used both as the
		// context and as the reaching state.
		entries.forEach(entry -> {
			Pair<Integer, AnalysisState> init = new Pair<>(entry.getType().getAnalysisRoot().getId(), initState);
			worklist.add(init);
			nodeStates.put(init, initState);
		});
		Set<ARType> installedTransformers = new HashSet<>();
		while (!worklist.isEmpty()) {
			Pair<Integer, AnalysisState> polled = worklist.poll();
			ARType type = nodeOf(polled.first).getParent();

			// transformers of a type's nodes are installed lazily, the first time the type is reached
			if (!installedTransformers.contains(type)) {
				// Classes get no transformers here. For other types, installTransformers walks the
				// node chain from the root.
				if (!(type instanceof ARClass))
					installTransformers(type.getEntry());
				installedTransformers.add(type);
			}

			AnalysisState localState = polled.second;
			AnalysisState contextState = nodeStates.get(polled);
			// Every push is preceded or followed by a put of the same key before the next poll, so
			// a polled key always has a state.
			assert contextState != null;

			AbstractRepresentationNode node = nodeOf(polled.first);
			if (node instanceof ARInvocation) {
				ARInvocation invocation = (ARInvocation) node;
				Pair<ARInvocation, AnalysisState> invocationKey = new Pair<>(invocation, localState);
				// The stored state is cloned before the join so the map value itself is not
				// modified. The result becomes this invocation's reaching state.
				AnalysisState preState = contextState.clone();
				preState.join(nodeStates.getOrDefault(invocationKey, context.initialState()));
				nodeStates.put(new Pair<>(invocation.getId(), localState), preState);

				// Each target below clones this pre-call state, so argument bindings made for one
				// target do not leak into another.
				TypeAnalysisState toBeReachingState = ((TypeAnalysisState) preState).clone();
				Set<ARType> targets;
				try {
					targets = resolveTargets(invocation, localState);
				} catch (Exception e) {
					// A failing resolution is reported and treated as having no targets, so the
					// successors still receive the pre-call state.
					diagnostics.accept("missing target in invokePossibleTargets " + e.getMessage() + "  ," + "Invocation:" + invocation.toCode());
					targets = new HashSet<>();
				}
				if (!targets.isEmpty()) {
					targets.forEach(target -> {
						// An import whose LazyARFile is not ready yet is not entered; the else
						// branch below handles it instead.
						if (!(invocation instanceof Import && target instanceof LazyARFile && !((LazyARFile) target).ready())) {
							TypeAnalysisState entryState = toBeReachingState.clone();
							// The call edge is recorded before the callee is analysed, so its
							// entry knows this caller when the exit is propagated.
							linkCallSite(invocation, target);
							Pair<ARTypeEntry, AnalysisState> exitKey = new Pair<>(target.getEntry(), entryState);
							if (exitStates.containsKey(exitKey)) {
								// the target was already analysed with this entry state: reuse its exit state
								TypeAnalysisState cachedExit = ((TypeAnalysisState) exitStates.get(exitKey)).clone();

								// Exit values are copied into the invocation's out ports before
								// successors read them. updateExitPorts removes the callee's
								// variables from the state it is given, so it gets a copy: each
								// propagateToNode below reads them again.
								updateExitPorts(target.getExit(), invocation, cachedExit.clone());

								// Successors are queued with forcePush true, so a reused result
								// always reaches them, even when their state does not change.
								for (AnalysisNode successor : invocation.getSuccessors()) {
									Pair<Integer, AnalysisState> invocationExitKey = new Pair<>(invocation.getId(), localState);
									propagateToNode(cachedExit, target.getExit(), invocation, invocationExitKey, (AbstractRepresentationNode) successor, localState, true);
								}

							} else {
								// The callee's context is the entry state before argument binding,
								// while the bound state is what reaches the callee's root.
								Pair<Integer, AnalysisState> rootKey = new Pair<>(target.getAnalysisRoot().getId(), entryState);
								TypeAnalysisState boundEntryState = entryState.clone();

								if (invocation instanceof MethodInvocation) {
									ARMethod method = (ARMethod) target;
									MethodInvocation methodInvocation = (MethodInvocation) invocation;
									// Port 0 carries the called value and is dropped. For
									// obj.m(a), the ports [callee, obj, a] become [obj, a] for an
									// instance method and [a] for a static one, because the
									// receiver is then dropped too.
									List<InDataPort> arguments = new ArrayList<>(invocation.getInDataPorts());
									arguments.remove(0);

									boolean throughMember = methodInvocation.getTarget() instanceof MemberExpression;

									if (throughMember && !method.isInstanceMethod())
										arguments.remove(0);
									List<Set<ARType>> targetTypes = arguments.stream().map(arg -> arg.getConnection().getData()).collect(Collectors.toList());
									// For a constructor, the class being built becomes the first
									// type set. Through a member it replaces the receiver;
									// otherwise new C(x) turns [{x}] into [{C}, {x}].
									if (method.isConstructor()) {
										if (throughMember)
											targetTypes.remove(0);
										targetTypes.add(0, Collections.singleton(method.getParent()));
									}
									// bounding is the receiver's types for a member call;
									// otherwise it is the bound type of a BoundedMethod or the
									// class of a constructor. It is prepended only for a
									// BoundedMethod target with a non-empty set.
									Set<ARType> bounding = null;
									if (throughMember)
										bounding = methodInvocation.getInDataPorts().get(1).getConnection().getData();
									else {
										if (method instanceof BoundedMethod) {
											bounding = Collections.singleton(((BoundedMethod) method).getBounding());
										}
										else if (method.isConstructor()) {
											bounding = Collections.singleton(method.getParent());
										}
									}
									if (target instanceof BoundedMethod && bounding != null && bounding.size() > 0) {
										targetTypes.add(0, bounding);
									}
									// The context turns the per-position type sets into (type,
									// name, types) mappings, which are added to the bound entry
									// state.
									context.mappingsFor(method, methodInvocation, targetTypes).forEach(elem ->
											boundEntryState.addMapping(elem.type, elem.name, elem.types)
									);
								}
								if (context.isInvocationApplicable(boundEntryState, target, invocation)) {
									// If the root already holds an equal bound state, re-running
									// the callee would learn nothing, so its current result is
									// sent back to its callers at once.
									if (nodeStates.containsKey(rootKey) && nodeStates.get(rootKey).equals(boundEntryState)) {
										propagateThroughType(entryState, boundEntryState, target);
									} else {
										nodeStates.put(rootKey, boundEntryState);
										worklist.push(rootKey);
									}
								} else {
									// A rejected invocation is skipped: each successor's stored
									// state is replaced by the unbound pre-call state and the
									// successor is queued.
									invocation.getSuccessors().forEach(successor -> {
										Pair<Integer, AnalysisState> successorKey = new Pair<>(successor.getId(), localState);
										worklist.push(successorKey);
										nodeStates.put(successorKey, entryState);
									});
								}
							}
						} else {
							// The not-ready file itself becomes the value on every out connection,
							// and the successors continue with the pre-call state.
							HashSet<ARType> targetTypes = new HashSet<>();
							targetTypes.add(target);
							boolean[] changeFlag = new boolean[]{true};
							propagateData(changeFlag, invocation.getOutDataPorts(), targetTypes);
							for (AnalysisNode successor : invocation.getSuccessors()) {
								Pair<Integer, AnalysisState> nextNodeKey = new Pair<>(successor.getId(), localState);
								nodeStates.put(nextNodeKey, toBeReachingState);
								worklist.push(nextNodeKey);
							}
						}
					});
					// The transformer step is skipped for invocations; their successors are
					// reached only through the branches above or through the callee's exit.
					continue;
				} else {
					// With no target, the invocation passes its pre-call state through unchanged.
					invocation.getSuccessors().forEach(successor -> {
						Pair<Integer, AnalysisState> successorKey = new Pair<>(successor.getId(), localState);
						worklist.push(successorKey);
						nodeStates.put(successorKey, toBeReachingState);
					});
					continue;
				}
			}
			Transformer transformer = node.getTransformer();
			// Out-port data is captured before the transform, so a change in data alone is
			// detected even when the state stays equal.
			List<Set<ARType>> oldOutDataSets = outDataSets(node);
			assert transformer != null;
			AnalysisState newState = transformer.transform(contextState);
			boolean outDataChanged = !oldOutDataSets.equals(outDataSets(node));
			Collection<AnalysisNode> successors = node.getSuccessors();
			propagateToSuccessors(polled.second, node, newState, successors, outDataChanged);
		}
		// A type reached with several entry states contributes several exit states, and these are
		// joined into one state per type.
		AnalysisResult result = new AnalysisResult(context);
		exitStates.keySet().forEach(key -> {
			AnalysisState state = exitStates.get(key);
			ARType type = key.first.getType();
			state.join(!result.states.containsKey(type) ? result.context.initialState() : result.states.get(type));
			result.states.put(type, state);
		});
		return result;
	}

	/**
	 * Writes each of the exit type's out-data values, read from the given state, to every
	 * connection of the output node's out ports, and reports whether any connection changed. When
	 * the exit belongs to a type other than the output's parent, those mappings are removed from
	 * the given state.
	 */
	private static boolean updateExitPorts(ARTypeExit exit, AbstractRepresentationNode output, TypeAnalysisState localState) {
		final boolean[] dataChanged = {false};
		List<VariableName> exitData = exit.getType().getOutData();
		ArrayList<OutDataPort> outDataPorts = output.getOutDataPorts();
		for (int i = 0; i < exitData.size(); i++) {
			VariableName variable = exitData.get(i);
			Set<ARType> dataSet = TypeSets.copyOf(localState.resolveMapping(exit.getType(), variable.getName()));
			if (!exit.getType().equals(output.getParent())) {
				localState.removeMappings(exit.getType(), variable.getName(), dataSet);
			}

			// a WSCollection gets an identity bound to the position of the output node
			Position position = output.getPosition();
			// An untagged WSCollection is replaced by a TypeWithId keyed by the output's position
			// hash, so collections from different call sites stay distinct. One that is already
			// tagged is left alone.
			Optional<ARType> wsCollection =
					dataSet.stream().filter(t -> t.getName().equals("WSCollection") && !(t instanceof TypeWithId)).findFirst();
			wsCollection.ifPresent(t -> {
				dataSet.remove(t);
				dataSet.add(new TypeWithId(t, position.hashCode()));
			});

			propagateData(dataChanged, outDataPorts, dataSet);

		}
		return dataChanged[0];
	}

	/**
	 * The one-element array lets the lambda set the flag. The flag is only ever set to true, and
	 * only connections whose data differs are rewritten.
	 */
	private static void propagateData(boolean[] dataChanged, ArrayList<OutDataPort> outDataPorts, Set<ARType> dataSet) {
		outDataPorts.forEach(port ->
				port.getConnections().forEach(conn -> {
					if (!conn.getData().equals(dataSet)) {
						dataChanged[0] = true;
						conn.setData(dataSet);
					}
				}));
	}

	/**
	 * Unwraps nested BoundedMethods down to the type they invoke, then registers the call on that
	 * target's entry and on the invoking node's parent. If a LazyARFile is reached, nothing is
	 * registered.
	 */
	public static void linkCallSite(ARInvocation invocation, ARType target) {
		while (!(target instanceof LazyARFile)) {
			if (!(target instanceof BoundedMethod)) {
				target.getEntry().addCaller(invocation);
				invocation.getParent().addCallSite(invocation, target);
				return;
			}
			target = ((BoundedMethod) target).getInvoked();
		}
	}

	private static AbstractRepresentationNode nodeOf(Integer id) {
		// Looks the node up in the id table shared by all AnalysisNodes.
		return (AbstractRepresentationNode) AnalysisNode.idToNode.get(id);
	}

	private static List<Set<ARType>> outDataSets(AnalysisNode node) {
		// Flattens the data of every out connection in port order, so two snapshots are equal only
		// if no connection changed.
		return ((AbstractRepresentationNode) node).getOutDataPorts().stream().flatMap(port -> port.getConnections().stream()).map(DataFlowConnection::getData).collect(Collectors.toList());
	}

	private static Set<AbstractRepresentationNode> predecessorsOf(Set<AbstractRepresentationNode> targets) {
		return targets.stream().flatMap(node -> node.getPredecessors().stream()).map(node -> (AbstractRepresentationNode) node).collect(Collectors.toSet());
	}

	/**
	 * Sets a transformer on the root and on each node reached by repeatedly following the first
	 * successor until the root comes back. A node reachable only through a later successor is not
	 * visited here.
	 */
	private void installTransformers(ARTypeEntry entry) {
		AnalysisNode root = entry.getType().getAnalysisRoot();
		root.setTransformer(context.transformerFor(root));
		AnalysisNode node = root.getSuccessors().iterator().next();
		while (node != root) {
			node.setTransformer(context.transformerFor(node));
			node = node.getSuccessors().iterator().next();
		}
	}

	/**
	 * A method is its own target and a class contributes its constructor. In both cases, the types
	 * the context reports as sources are added as well.
	 */
	private Set<ARType> relevantTypes(ARType type) {
		Set<ARType> relevantTypes = new HashSet<>();
		if (type instanceof ARMethod)
			relevantTypes.add(type);
		if (type instanceof ARClass)
			relevantTypes.add(((ARClass) type).getConstructor());
		relevantTypes.addAll(context.typeSources(type));
		return relevantTypes;
	}

	private void propagateToSuccessors(AnalysisState localState,
									   AbstractRepresentationNode node,
									   AnalysisState newState,
									   Collection<AnalysisNode> successors,
									   boolean outDataChanged) {
		// Each successor gets a clone of the new state joined with what it already holds under the
		// same context, so stored states only grow.
		for (AnalysisNode successor : successors) {
			AnalysisState newAnalysisState = newState.clone();
			Pair<Integer, AnalysisState> key = new Pair<>(successor.getId(), localState);
			newAnalysisState.join(nodeStates.getOrDefault(key, context.initialState()));
			// A stub node whose successor would not change is treated as the end of the type, so
			// the exit is propagated to callers instead of queueing the successor.
			if (tryPropagateThroughType(newState, newAnalysisState, node, outDataChanged, key)) {
				propagateThroughType(localState, newAnalysisState, node.getParent());
			} else {
				nodeStates.put(key, newAnalysisState);
				worklist.push(key);
			}
		}
	}

	private boolean tryPropagateThroughType(AnalysisState newState, AnalysisState newAnalysisState, AbstractRepresentationNode node, boolean outDataChanged, Pair<Integer, AnalysisState> stateKey) {
		List<Class<?>> targetNodeTypes = Arrays.asList(StubNode.class);
		// Returns true only for a StubNode whose successor already holds an equal state and whose
		// transform left its out data unchanged.
		return targetNodeTypes.stream().anyMatch(clazz -> clazz.isInstance(node)) && nodeStates.containsKey(stateKey) && nodeStates.get(stateKey).equals(newAnalysisState)
				 && (!outDataChanged);
	}

	/**
	 * Finishes a type for one entry state. It binds a constructor result, prunes names no nested
	 * type still uses, sends the pruned state to the successors of each call node stored with this
	 * entry state, and then caches it in exitStates.
	 */
	private void propagateThroughType(AnalysisState entryState, AnalysisState resultState, ARType returnTarget) {
		initConstructor(resultState, returnTarget.getEntry());
		TypeAnalysisState pruned = pruneState((TypeAnalysisState) resultState, returnTarget);

		ARTypeExit exit = returnTarget.getExit();
		Set<AbstractRepresentationNode> targets = predecessorsOf(exit.getTargets());

		// The key set is copied because propagateToNode adds entries to nodeStates during the
		// loop.
		Set<Pair<Integer, AnalysisState>> nodeStatesBackup = new HashSet<>(nodeStates.keySet());

		for (AbstractRepresentationNode target : targets) {
			for (Pair<Integer, AnalysisState> key : nodeStatesBackup) {
				if (key.first.equals(target.getId()) &&
						nodeStates.get(key).equals(entryState)) {
					target.getSuccessors().forEach(successor -> {
						AbstractRepresentationNode succ = (AbstractRepresentationNode) successor;
						propagateToNode(pruned, exit, target, key, succ, entryState, false);
					});
				}
			}
		}
		recordExitState(entryState, pruned, returnTarget.getEntry());
	}

	/**
	 * When forcePush is true, the successor is always queued.
	 */
	private void propagateToNode(TypeAnalysisState resultState, ARTypeExit exit, AbstractRepresentationNode exitNode, Pair<Integer, AnalysisState> key, AbstractRepresentationNode succ, AnalysisState entryState, boolean forcePush) {
		// The successor's existing state is joined in, so the state that is pushed never loses
		// mappings.
		TypeAnalysisState addedState = resultState.clone();
		Pair<Integer, AnalysisState> succPair = new Pair<>(succ.getId(), key.second);
		addedState.join(nodeStates.getOrDefault(succPair, context.initialState()));
		boolean dataChanged = updateExitPorts(exit, exitNode, addedState);

		// A successor with no stored state compares unequal to null and is queued. Otherwise it is
		// queued when the context differs from entryState, its state changed, or an out port
		// changed.
		if (!(forcePush || (!entryState.equals(key.second) || (!addedState.equals(nodeStates.get(succPair))) || (dataChanged) || (!addedState.equals(nodeStates.get(succPair)) && exitNode.getOutDataPorts().isEmpty())))) {
			return;
		}
		nodeStates.put(succPair, addedState);
		worklist.push(succPair);
	}

	private TypeAnalysisState pruneState(TypeAnalysisState resultState, ARType returnTarget) {
		// Works on a clone, so the state passed in remains usable by the caller.
		TypeAnalysisState pruned = resultState.clone();
		pruneParameters(returnTarget, pruned);
		pruneScope(returnTarget, pruned);
		return pruned;
	}

	/**
	 * Drops each parameter's mappings unless a nested type still refers to it. Non-method types
	 * keep all mappings here.
	 */
	private static void pruneParameters(ARType returnTarget, TypeAnalysisState pruned) {
		if (returnTarget instanceof ARMethod) {
			ARMethod targetMethod = (ARMethod) returnTarget;
			for (String parameter : targetMethod.getParameters()) {
				if (!isReferencedBelow(targetMethod, parameter)) {
					pruned.removeMappings(targetMethod, parameter, pruned.resolveMapping(targetMethod, parameter));
				}
			}
		}
	}

	/**
	 * Files keep their whole scope. For other types, a scope variable is dropped unless it is out
	 * data or a nested type still resolves it to this type.
	 */
	private void pruneScope(ARType returnTarget, TypeAnalysisState pruned) {
		if (returnTarget == null || returnTarget instanceof ARFile)
			return;
		returnTarget.
				getScope().
				stream().
				filter(variable -> !returnTarget.getOutData().contains(new VariableName(variable))).
				filter(variable -> !isReferencedBelow(returnTarget, variable)).
				forEach(variable -> pruned.removeMappings(returnTarget, variable, pruned.resolveMapping(returnTarget, variable)));
	}

	private static boolean isReferencedBelow(ARType type, String name) {
		// Scans the names used by every descendant that is itself an ARType.
		List<ARType> descendants = type.getDescendants().stream().filter(node -> node instanceof ARType).map(node -> ((ARType) node)).collect(Collectors.toList());
		for (ARType descendant : descendants) {
			for (String usedName : descendant.getNamesUsedInType()) {
				// The name must resolve back to type, so a nested declaration that shadows it does
				// not count.
				if (name.equals(usedName) && type.equals(NameResolver.resolve(descendant, usedName)))
					return true;
			}
		}
		return false;
	}

	/**
	 * A later record for the same entry and entry state replaces the earlier exit state.
	 */
	private void recordExitState(AnalysisState entryState, AnalysisState exitState, ARTypeEntry finishedEntry) {
		Pair<ARTypeEntry, AnalysisState> exitKey = new Pair<>(finishedEntry, entryState);
		exitStates.put(exitKey, exitState);
	}

	private void initConstructor(AnalysisState resultState, ARTypeEntry target) {
		// Only constructors get their result bound, and this runs before pruning in
		// propagateThroughType.
		if (target.getType() instanceof ARMethod && ((ARMethod) target.getType()).isConstructor())
			context.bindMethodResult(resultState, (ARMethod) target.getType());
	}

	private Set<ARType> resolveTargets(ARInvocation invocation, AnalysisState localState) {
		// For a method call, the targets are the union of the relevant types of every type flowing
		// into port 0.
		if (invocation instanceof MethodInvocation)
			return ((MethodInvocation) invocation).getInDataPorts().get(0).getConnection().getData().stream()
					.map(this::relevantTypes)
					.reduce(TypeSets.empty(), TypeSets::union);
		if (invocation instanceof Import) {
			try {
				ARFile file;
				// An ImportAll must name one of the context's source files. Other imports get a
				// LazyARFile only when the path names an existing file.
				if (invocation instanceof ImportAll) {
					file = context.fileFor(((Import) invocation).getImportedFilepath());
				} else {
					String importedFile = ((Import) invocation).getImportedFilepath();
					if (importedFile == null || !new File(importedFile).exists())
						return Collections.emptySet();
					file = new LazyARFile(Paths.get(importedFile), context, invocation, localState, this);
				}
				return Collections.singleton(file);
			} catch (ImportParseException e) {
				diagnostics.accept("Can't parse import node " + invocation.toCode());
				return Collections.emptySet();
			} catch (ImportFileException e) {
				// A file that is not a source file yields no targets, without a diagnostic.
				return Collections.emptySet();
			}
		} else
			throw new UnsupportedOperationException();
	}
}
