/*
 * Defers compiling a file until one of its members is first used. Almost every override calls
 * updateArFile and then forwards to the compiled ARFile. The first successful compile also queues
 * the file's analysis root in the flow solver with the state at entry and links the triggering
 * invocation to the file. Lazy files for the same path share one id through a static map and
 * compare equal by path. ready() and toString() do not trigger a compile.
 */
package org.lorlerix.analysis.ar.nodes;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.lorlerix.analysis.AnalysisNode;
import org.lorlerix.analysis.AnalysisState;

import unnamed.AnalysisContext;
import unnamed.FlowSolver;
import unnamed.ImportFileException;
import unnamed.Pair;

public class LazyARFile extends ARFile{
    /**
     * Maps each path to the id of the first LazyARFile created for it; the map is shared by all
     * instances.
     */
    static Map<Path, Integer> pathToId = new HashMap<>();
    /**
     * Null until the first successful compile; ready() reports whether that has happened.
     */
    ARFile arFile = null;
    Path filePath;
    private final AnalysisContext compiler;

    private final ARInvocation invocation;
    private final AnalysisState stateAtEntry;
    private final FlowSolver solver;

    public Boolean ready(){
        return arFile != null;
    }

    public LazyARFile(Path filePath,
                      AnalysisContext compiler,
                      ARInvocation invocation,
                      AnalysisState stateAtEntry,
                      FlowSolver solver){
        this.filePath = filePath;
        this.compiler = compiler;
        this.invocation = invocation;
        this.stateAtEntry = stateAtEntry;
        this.solver = solver;
        // The first lazy file for a path registers its own id, and later ones for the same path
        // take that id, so the solver sees them as one node.
        if(!pathToId.containsKey(filePath)){
            pathToId.putIfAbsent(filePath, this.getId());
        }else {
            this.id = pathToId.get(filePath);
        }
    }

    private void updateArFile(){
        // Compiles at most once after a success. If compilation throws ImportFileException, it is
        // thrown on as an IllegalStateException, arFile stays null and the next call tries again.
        if(arFile != null) return;
        try {
            arFile = compiler.compile(filePath.toString());
            // getAnalysisRoot builds the compiled file's graph before its id is read; the key
            // pairs that root id with the entry state.
            Pair<Integer, AnalysisState> rootKey = new Pair<>(arFile.getAnalysisRoot().getId(), stateAtEntry);
            // Queuing the key and recording its state makes the solver analyse the file starting
            // from the state the import had.
            solver.worklist.add(rootKey);
            solver.nodeStates.put(rootKey, stateAtEntry);
            // Connects the invocation that caused the import to the compiled file.
            FlowSolver.linkCallSite(invocation, arFile);
        } catch (ImportFileException e){
            // the file could not be compiled: the caller learns why instead of meeting a null file
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String getFilepath() {
        // Returns the compiled file's path, not the filePath field, so it also forces a compile.
        updateArFile();
        return arFile.getFilepath();
    }

    @Override
    public <T, R> T accept(ARVisitor<T, R> visitor, R arg) {
        updateArFile();
        return arFile.accept(visitor, arg);
    }

    @Override
    public void expandAccessibleTypes(ARFile importAllFile) {
        updateArFile();
        arFile.expandAccessibleTypes(importAllFile);
    }

    @Override
    public Set<ARType> getDirectSubtypes() {
        updateArFile();
        return arFile.getDirectSubtypes();
    }

    /**
     * The ARType constructor leaves entry and exit unset for lazy files, so they must come from
     * the compiled file.
     */
    @Override
    public ARTypeEntry getEntry() {
        updateArFile();
        return arFile.getEntry();
    }

    @Override
    public ARTypeExit getExit() {
        updateArFile();
        return arFile.getExit();
    }

    @Override
    public void addCallSite(ARInvocation callSite, ARType routine) {
        updateArFile();
        arFile.addCallSite(callSite, routine);
    }

    @Override
    public void initCfg() {
        updateArFile();
        arFile.initCfg();
    }

    @Override
    public List<Location> getLocations() {
        updateArFile();
        return arFile.getLocations();
    }

    @Override
    public List<ARType> getDeclarations() {
        updateArFile();
        return arFile.getDeclarations();
    }

    @Override
    public Set<String> getNamesUsedInType() {
        updateArFile();
        return arFile.getNamesUsedInType();
    }

    @Override
    public List<AbstractRepresentationNode> getCfg() {
        updateArFile();
        return arFile.getCfg();
    }

    @Override
    public void addLocation(Location location) {
        updateArFile();
        arFile.addLocation(location);
    }

    @Override
    public String getName() {
        updateArFile();
        return arFile.getName();
    }

    @Override
    public ARType getAccessibleType(String name) {
        updateArFile();
        return arFile.getAccessibleType(name);
    }

    @Override
    public Set<ARType> getAccessibleTypes(String name) {
        updateArFile();
        return arFile.getAccessibleTypes(name);
    }

    @Override
    public AnalysisNode getAnalysisRoot() {
        updateArFile();
        return arFile.getAnalysisRoot();
    }

    @Override
    public Set<String> getScope() {
        updateArFile();
        return arFile.getScope();
    }

    @Override
    public void addNameToScope(String name) {
        updateArFile();
        arFile.addNameToScope(name);
    }

    /**
     * Uses only filePath, so printing a lazy file never triggers a compile.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() +"{" + filePath + '}';
    }

    @Override
    public Set<ARInvocation> getCallsites(ARType target) {
        updateArFile();
        return arFile.getCallsites(target);
    }

    @Override
    public Set<ARType> getTargets() {
        updateArFile();
        return arFile.getTargets();
    }

    @Override
    public ArrayList<InDataPort> getInDataPorts() {
        updateArFile();
        return arFile.getInDataPorts();
    }

    @Override
    public ArrayList<OutDataPort> getOutDataPorts() {
        updateArFile();
        return arFile.getOutDataPorts();
    }

    @Override
    public List<VariableName> getInData() {
        updateArFile();
        return arFile.getInData();
    }

    @Override
    public void setInData(List<VariableName> inData) {
        updateArFile();
        arFile.setInData(inData);
    }

    @Override
    public List<VariableName> getOutData() {
        updateArFile();
        return arFile.getOutData();
    }

    @Override
    public void setOutData(List<VariableName> outData) {
        updateArFile();
        arFile.setOutData(outData);
    }

    @Override
    public ARTypeEntry getEnclosingFunctionEntry() {
        updateArFile();
        return arFile.getEnclosingFunctionEntry();
    }

    @Override
    public ARType getParent() {
        updateArFile();
        return arFile.getParent();
    }

    @Override
    public void setParent(ARType parent) {
        updateArFile();
        arFile.setParent(parent);
    }

    @Override
    public Position getPosition() {
        updateArFile();
        return arFile.getPosition();
    }

    /**
     * Returns the compiled ARFile itself rather than this lazy wrapper.
     */
    @Override
    public ARFile getARFile() {
        updateArFile();
        return arFile;
    }

    @Override
    public Collection<AbstractRepresentationNode> getChildren() {
        updateArFile();
        return arFile.getChildren();
    }

    @Override
    public Collection<AbstractRepresentationNode> getDescendants() {
        updateArFile();
        return arFile.getDescendants();
    }

    @Override
    public String toCode() {
        updateArFile();
        return arFile.toCode();
    }

    @Override
    public void setOutDataPortsValues(Set<ARType> types) {
        updateArFile();
        arFile.setOutDataPortsValues(types);
    }

    /**
     * Equality depends only on the path, so two lazy files for one path are equal even when only
     * one has compiled; a plain ARFile never equals a LazyARFile.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LazyARFile)) return false;
        LazyARFile that = (LazyARFile) o;
        return filePath.equals(that.filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(filePath);
    }
}
