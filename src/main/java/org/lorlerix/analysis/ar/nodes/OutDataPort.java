/*
 * Adds itself to the node's out-port list when constructed. Each DataFlowConnection built from it
 * appends itself, so one port can feed many in ports.
 */
package org.lorlerix.analysis.ar.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a node writes a value that other nodes read, through its connections.
 */
public class OutDataPort {
    private final List<DataFlowConnection> connections = new ArrayList<>();

    public OutDataPort(AbstractRepresentationNode node) {
        node.getOutDataPorts().add(this);
    }

    public List<DataFlowConnection> getConnections() {
        return connections;
    }
}
