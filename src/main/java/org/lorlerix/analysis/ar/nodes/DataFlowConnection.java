package org.lorlerix.analysis.ar.nodes;

import java.util.Set;

import unnamed.TypeSets;

/**
 * Joins an out port to an in port and carries the types that flow between them.
 */
public class DataFlowConnection {
    private Set<ARType> data = TypeSets.empty();

    public DataFlowConnection(OutDataPort out, InDataPort in) {
        out.getConnections().add(this);
        in.setConnection(this);
    }

    public Set<ARType> getData() {
        return data;
    }

    public void setData(Set<ARType> data) {
        this.data = data;
    }
}
