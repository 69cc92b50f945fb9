/*
 * Common base for the AR nodes parsed from JSON. It holds the enclosing type, the names of the
 * variables it reads and writes, the source position, and the data ports that are wired to
 * DataFlowConnection objects after parsing. Each subclass overrides accept so that a visitor
 * reaches the overload for its exact class. Subclasses override getChildren so that tree walks,
 * such as getDescendants and the parent assignment in AnalysisContext.compile, reach nested nodes.
 */
package org.lorlerix.analysis.ar.nodes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.lorlerix.analysis.AnalysisNode;

/**
 * Base of every node of the abstract representation. A node reads the variables of inData and
 * writes those of outData; once the data edges are connected, values pass through its ports.
 */
public abstract class AbstractRepresentationNode extends AnalysisNode {

    /**
     * Marked transient, so Gson leaves it null. It is filled after parsing, or by the constructor
     * that takes a parent.
     */
    protected transient ARType parent;
    /**
     * Filled from the JSON keys in_data and out_data. Because Gson runs the no-argument
     * constructor, the lists start empty and stay empty when a key is absent.
     */
    @SerializedName("in_data")
    List<VariableName> inData = new ArrayList<>();
    @SerializedName("out_data")
    List<VariableName> outData = new ArrayList<>();
    private Position position;
    /**
     * Live lists that the InDataPort and OutDataPort constructors append to. A port's place in its
     * list is the port number that subclasses such as Assignment and Return refer to.
     */
    private final transient ArrayList<InDataPort> inDataPorts = new ArrayList<>();
    private final transient ArrayList<OutDataPort> outDataPorts = new ArrayList<>();
    private transient ARTypeEntry enclosingFunctionEntry;

    protected AbstractRepresentationNode() {
    }

    protected AbstractRepresentationNode(ARType parent) {
        this.parent = parent;
    }

    public abstract <T, R> T accept(ARVisitor<T, R> visitor, R arg);

    public ARType getParent() {
        return parent;
    }

    public void setParent(ARType parent) {
        this.parent = parent;
    }

    public List<VariableName> getInData() {
        return inData;
    }

    public void setInData(List<VariableName> inData) {
        this.inData = inData;
    }

    public List<VariableName> getOutData() {
        return outData;
    }

    public void setOutData(List<VariableName> outData) {
        this.outData = outData;
    }

    public ArrayList<InDataPort> getInDataPorts() {
        return inDataPorts;
    }

    public ArrayList<OutDataPort> getOutDataPorts() {
        return outDataPorts;
    }

    public ARTypeEntry getEnclosingFunctionEntry() {
        return enclosingFunctionEntry;
    }

    public void setEnclosingFunctionEntry(ARTypeEntry enclosingFunctionEntry) {
        this.enclosingFunctionEntry = enclosingFunctionEntry;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Walks parent links upward until it meets an ARFile. It returns null if the chain ends first,
     * as it does before compile has set the parents.
     */
    public ARFile getARFile() {
        if (this instanceof ARFile) {
            return (ARFile) this;
        }
        return parent == null ? null : parent.getARFile();
    }

    public Collection<AbstractRepresentationNode> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Every node below this one: its children, theirs and so on, not this node itself.
     */
    public Collection<AbstractRepresentationNode> getDescendants() {
        // Pre-order, with each child just before its own descendants. For A with children B and D,
        // where B has child C, the result is B, C, D. The recursion goes as deep as the tree.
        List<AbstractRepresentationNode> descendants = new ArrayList<>();
        for (AbstractRepresentationNode child : getChildren()) {
            descendants.add(child);
            descendants.addAll(child.getDescendants());
        }
        return descendants;
    }

    public String toCode() {
        return getClass().getSimpleName() + (position == null ? "" : " at " + position);
    }

    public void setOutDataPortsValues(Set<ARType> types) {
        // Writes the same set object onto every connection of every out port, replacing what each
        // connection held rather than merging with it. A node with no out ports is left unchanged.
        outDataPorts.forEach(port -> port.getConnections().forEach(connection -> connection.setData(types)));
    }
}
