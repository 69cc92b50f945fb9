/*
 * Adds itself to the node's in-port list when constructed, so creation order sets its index. Only
 * DataFlowConnection's constructor sets its connection, and a later connection replaces an earlier
 * one.
 */
package org.lorlerix.analysis.ar.nodes;

/**
 * Where one variable that a node reads comes in. It takes its value from one connection.
 */
public class InDataPort {
    private DataFlowConnection connection;

    public InDataPort(AbstractRepresentationNode node) {
        node.getInDataPorts().add(this);
    }

    public DataFlowConnection getConnection() {
        return connection;
    }

    void setConnection(DataFlowConnection connection) {
        this.connection = connection;
    }
}
