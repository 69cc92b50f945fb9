/*
 * Base for typed nodes such as files, classes and methods, holding a name, the declared types, a
 * control flow list, a set of scope names, call sites and a linked entry/exit pair. initCfg must
 * run before getAnalysisRoot. initCfg puts a StubNode at the head of the list, an
 * ImportAllReceiver after each ImportAll, then the class declarations, and for files a closing
 * ReturnFile. getAnalysisRoot then links the list node to node, sets each node's enclosing entry,
 * and connects data edges by walking backward from the end. The root is cached. Type lookups
 * search this node's declarations first and then climb the parent chain.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.lorlerix.analysis.AnalysisNode;

import unnamed.NameResolver;
import unnamed.Strings;
import unnamed.ChainConnector;
import unnamed.TypeSets;

/**
 * Abstract Representation model is a thin code graph model created
 * in order to make static analysis task easier.
 * Representation abstracts source language specifics and defines
 * uniform set of node types to support static analysis in
 * different source languages.
 */

public abstract class ARType extends AbstractRepresentationNode {
    /**
     * Shared by all instances; createNewVarWithUniqueName draws its variable names from it.
     */
    private static Random rand = new Random();

    protected String name;
    /* all the declares types in the given type */
    protected List<ARType> declarations;
    /* control flow graph which describes the function behaviour in language agnostic manner
    the entry should be stored in the StubNode <cfg.get(0)>*/
    protected List<AbstractRepresentationNode> cfg;

    /**
     * Names declared or introduced in this type; getScope hands out copies, so callers change it
     * only through addNameToScope.
     */
    protected Set<String> scope = new HashSet<>();

    /**
     * Cached analysis root, set on the first getAnalysisRoot call that finds a non-empty cfg.
     */
    protected AbstractRepresentationNode root;
    protected CallSites callSites;

    ARTypeExit exit;
    ARTypeEntry entry;

    private List<Location> locations = new LinkedList<>();

    public void setName(String name) {
        this.name = name;
    }

    public ARTypeEntry getEntry() {
        return entry;
    }

    public ARTypeExit getExit() {
        return exit;
    }

    /**
     * LazyARFile skips all setup because it forwards these members to the file it compiles; every
     * other type gets an entry and exit that point at each other and an empty call-site table.
     */
    ARType() {
        if (this instanceof LazyARFile) return;
        exit = new ARTypeExit(this);
        entry = new ARTypeEntry(this, exit);
        exit.setEntry(entry);
        callSites = new CallSites();
        try {
            // Each new type outputs one freshly named variable; a NullPointerException from this
            // step is swallowed, so construction still completes without that variable.
            outData.add(createNewVarWithUniqueName());
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * A BoundedMethod is replaced by the method it invokes, so call sites are recorded against the
     * underlying method.
     */
    public void addCallSite(ARInvocation invocation, ARType receiver) {
        if (receiver instanceof BoundedMethod) {
            receiver = ((BoundedMethod) receiver).getInvoked();
        }
        callSites.add(invocation, receiver);
    }

    /**
     * Creates the list if needed and puts the StubNode at index 0 so it is the entry, as the cfg
     * field requires.
     */
    public void initCfg() {
        if (cfg == null) {
            cfg = new LinkedList<>();
        }

        AbstractRepresentationNode root = new StubNode(this);
        cfg.add(0, root);

        // Runs before class declarations are appended, so receivers are placed only after
        // ImportAll statements that are already in the list.
        addImportAllReceivers();
        addClassDeclarations();

        // For files, a ReturnFile is appended last, after the class declarations.
        if (this instanceof ARFile) {
            cfg.add(new ReturnFile((ARFile) this));
        }
    }

    private void addClassDeclarations() {
        getDeclarations().stream()
                .filter(decl -> decl instanceof ARClass)
                .map(decl -> (ARClass) decl)
                .forEach(cfg::add);
    }

    //inserts an ImportAllReceiver right after every ImportAll statement of the cfg
    private void addImportAllReceivers() {
        // Collects all ImportAll positions first, then inserts from the last one backward so
        // earlier positions are not shifted. Example: [Stub, ImportAll, a, ImportAll] has
        // positions 1 and 3; inserting at 4 and then at 2 gives [Stub, ImportAll, R, a, ImportAll,
        // R].
        List<Integer> importAllIds = new ArrayList<>();
        for (int i = 0; i < cfg.size(); i++) {
            if (cfg.get(i) instanceof ImportAll) {
                importAllIds.add(i);
            }
        }
        for (int i = importAllIds.size() - 1; i >= 0; i--) {
            cfg.add(importAllIds.get(i) + 1, new ImportAllReceiver(this));
        }
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * The empty fallback list cannot be modified, so callers must not add to the result when no
     * declarations exist.
     */
    public List<ARType> getDeclarations() {
        if (declarations != null) {
            return declarations;
        }
        return Collections.emptyList();
    }

    /**
     * @return a new mutable set of the types declared in this one.
     */
    public Set<ARType> getDirectSubtypes() {
        // A new set on each call, so the ARClass and ARFile overrides can add to it without
        // changing declarations.
        return new HashSet<>(getDeclarations());
    }

    /**
     * Reads the cfg field directly, so initCfg must have run. Nodes that are themselves types,
     * such as appended class declarations, are skipped, so names used only inside them are left
     * out.
     */
    public Set<String> getNamesUsedInType() {
        return cfg.stream()
                .filter(c -> !(c instanceof ARType))
                .flatMap(c -> c.getDescendants().stream())
                .filter(c -> c instanceof Identifier)
                .map(c -> ((Identifier) c).getName())
                .collect(Collectors.toSet());
    }

    public List<AbstractRepresentationNode> getCfg() {
        if (cfg != null) {
            return cfg;
        }
        return Collections.emptyList();
    }

    public void addLocation(Location location) {
        if (!locations.contains(location)) {
            locations.add(location);
        }
    }

    /**
     * Retrieves name of the given type eg. ARClass name or ARMethod name.
     *
     * @return name of the given type
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the first type with this name, searching in the order
     * getAccessibleTypesByLexicalOrder builds, or null when none matches.
     */
    public ARType getAccessibleType(String name) {
        return getAccessibleTypesByLexicalOrder().stream()
                .filter(t -> t.getName().equals(name))
                .findFirst().orElse(null);
    }

    /**
     * Unlike getAccessibleType, this returns every match at the nearest level. It climbs to the
     * parent only when nothing here matches, and returns an empty set once there is no parent
     * left.
     */
    public Set<ARType> getAccessibleTypes(String name) {
        Set<ARType> res = getDirectSubtypes().stream()
                .filter(t -> t.getName().equals(name))
                .collect(Collectors.toSet());
        if(res.isEmpty()) {
            if(getParent() == null) {
                return Collections.emptySet();
            }
            return getParent().getAccessibleTypes(name);
        }
        return res;
    }

    /**
     * The first call links the cfg, gives every node this type's entry, and takes the first node
     * (the StubNode from initCfg) as root. Later calls return the cached root.
     */
    public AnalysisNode getAnalysisRoot() {
        if (root != null) return root;
        if(cfg.size() > 0) {
            chainConnect(new ArrayList<>(cfg));
            cfg.forEach(n -> n.setEnclosingFunctionEntry(entry));
            root = cfg.stream().findFirst().get();
        }
        connectDataEdges(root);
        return root;
    }

    /**
     * This edge type is similar to control flow but represents flow of variable values over control flow graph
     * from point where the value was assigned to point where the value was used.
     *
     * @param root root of analysis CFG
     */
    protected void connectDataEdges(final AbstractRepresentationNode root) {
        // The walk starts from the root's predecessors and moves backward. chainConnect hands the
        // last node the first as its next, so the walk begins at the end of the list.
        LinkedList<AnalysisNode> workList = new LinkedList<>();
        workList.addAll(root.getPredecessors());
        while (!workList.isEmpty()) {
            AbstractRepresentationNode absNode = pollNode(workList);
            List<VariableName> inData = absNode.getInData();
            if (inData.size() > 0) {
                for (int i = 0; i < inData.size(); i++) {
                    InDataPort inDataPort = new InDataPort(absNode);
                    VariableName inDataVar = inData.get(i);
                    AbstractRepresentationNode prevNode = null;
                    Collection<AnalysisNode> predecessors = absNode.getPredecessors();
                    // walk back along the single-predecessor chain until a node producing the variable is found
                    while (prevNode == null) {
                        assert predecessors.size() == 1;
                        AbstractRepresentationNode pred = (AbstractRepresentationNode) predecessors.iterator().next();
                        for (VariableName outData : pred.getOutData()) {
                            if (outData.equals(inDataVar)) {
                                prevNode = pred;
                                break;
                            }
                        }
                        predecessors = pred.getPredecessors();
                    }
                    OutDataPort outDataPort = new OutDataPort(prevNode);
                    new DataFlowConnection(outDataPort, inDataPort);
                }
            }
            // The variable lists are cleared once a node is handled. The walk runs from the end
            // toward the root, so the nodes after this one, which read its outData, were handled
            // earlier.
            absNode.inData = null;
            absNode.outData = null;
            updateWorkList(root, workList, absNode);
        }
    }

    private AbstractRepresentationNode pollNode(LinkedList<AnalysisNode> workList) {
        return (AbstractRepresentationNode) workList.poll();
    }

    /**
     * Queues every predecessor except the root, which makes the root the point where the backward
     * walk ends.
     */
    private void updateWorkList(AbstractRepresentationNode root, LinkedList<AnalysisNode> workList, AbstractRepresentationNode abstractRepresentationNode) {
        if (abstractRepresentationNode.getPredecessors() != null && abstractRepresentationNode.getPredecessors().size() > 0) {
            abstractRepresentationNode.getPredecessors().forEach(predecessor -> {
                if (!root.equals(predecessor)) {
                    workList.add(predecessor);
                }
            });
        }
    }

    /**
     * Maps each invocation to the set of types it may call; one invocation can have several
     * targets.
     */
    public static class CallSites {
        private Map<ARInvocation, Set<ARType>> callsites = new HashMap<>();

        public void add(ARInvocation callsite, ARType target) {
            // The set is created on first use, and a repeated target is absorbed by the set.
            callsites.putIfAbsent(callsite, new HashSet<>());
            callsites.get(callsite).add(target);
        }

        /**
         * Union of the targets of all invocations; the result is empty when nothing has been
         * recorded.
         */
        public Set<ARType> getTargets() {
            return callsites.values().stream()
                    .reduce(new HashSet<>(), TypeSets::union);
        }

        /**
         * Invocations whose target set contains the given type, or an empty set when none does.
         */
        public Set<ARInvocation> getCallsites(ARType target) {
            Set<ARInvocation> res = new HashSet<>();
            callsites.forEach((invocation, targets) -> {
                if (targets.contains(target)) {
                    res.add(invocation);
                }
            });
            return res;
        }
    }

    /**
     * @return Copy of the scope name set.
     */
    public Set<String> getScope() {
        Set<String> res = new HashSet<>();
        if (scope != null) {
            res.addAll(scope);
        }
        return res;
    }

    public void addNameToScope(String name) {
        // Names that Strings.isEmpty rejects are not added.
        if (!Strings.isEmpty(name)) scope.add(name);
    }

    public String toString() {
        return getClass().getSimpleName() + "{name='" + name + '\'' + ", parent=" + getParentName() + '}';
    }

    public Collection<AbstractRepresentationNode> getChildren() {
        return NameResolver.concat(getCfg(), getDeclarations());
    }

    /**
     * Order: this type's direct subtypes, then itself unless its parent is a class, then each
     * ancestor up to the top. Each ARFile ancestor is followed by its own direct subtypes. A
     * method in a file is thus checked before its file and the file's declarations.
     */
    private List<ARType> getAccessibleTypesByLexicalOrder() {
        List<ARType> res = new ArrayList<>(getDirectSubtypes());
        if (!(this.parent instanceof ARClass)) {
            res.add(this);
        }
        ARType p = this.parent;
        while (p != null) {
            res.add(p);
            if (p instanceof ARFile) {
                res.addAll(p.getDirectSubtypes());
            }
            p = p.parent;
        }
        return res;
    }

    public VariableName createNewVarWithUniqueName() {
        // A random non-negative int below Integer.MAX_VALUE, written in decimal and registered in
        // this type's scope before use.
        String name = String.valueOf(rand.nextInt(Integer.MAX_VALUE));
        this.addNameToScope(name);
        return new VariableName(name);
    }


    public Set<ARInvocation> getCallsites(ARType target) {
        return callSites.getCallsites(target);
    }

    private String getParentName() {
        if (parent == null) {
            return "None";
        }
        return parent.getName();
    }

    public Set<ARType> getTargets() {
        return callSites.getTargets();
    }

    /**
     * The index wraps with modulo, so the last node is given the first as its next. With three
     * nodes the pairs are (0,1), (1,2) and (2,0).
     */
    private void chainConnect(List<AnalysisNode> nodes) {
        ChainConnector chainConnector = new ChainConnector(this);
        for (int i = 0; i < nodes.size(); i++) {
            AbstractRepresentationNode cur = (AbstractRepresentationNode) nodes.get(i);
            AbstractRepresentationNode next = (AbstractRepresentationNode) nodes.get((i + 1) % nodes.size());
            cur.accept(chainConnector, next);
        }
    }


}
