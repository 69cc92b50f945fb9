/*
 * Maps each pair of declaring type and name to the set of types the name may hold, and joins
 * states by taking unions. States are used as map keys, so equals and hashCode use the mappings
 * alone. The rule that no set is left empty keeps that comparison consistent.
 */
package org.lorlerix.analysis.types.analysis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.lorlerix.analysis.AnalysisState;
import org.lorlerix.analysis.ar.nodes.ARType;

import unnamed.Pair;
import unnamed.TypeSets;

/**
 * Which types each name, declared in a type, may hold. A mapping is never left empty, so states
 * with the same contents are equal.
 */
public class TypeAnalysisState implements AnalysisState {
    /**
     * The keys depend on Pair's equality, and each value set belongs to this state alone.
     */
    private final Map<Pair<ARType, String>, Set<ARType>> mappings = new HashMap<>();

    public static TypeAnalysisState empty() {
        return new TypeAnalysisState();
    }

    @Override
    public TypeAnalysisState clone() {
        // Joining into a fresh state gives the copy sets of its own, so later changes to either
        // state leave the other alone.
        TypeAnalysisState copy = new TypeAnalysisState();
        copy.join(this);
        return copy;
    }

    /**
     * Unions every mapping of the other state into this one. The other state must be a
     * TypeAnalysisState, or the cast throws ClassCastException.
     */
    @Override
    public void join(AnalysisState other) {
        ((TypeAnalysisState) other).mappings.forEach((key, types) -> addMapping(key.first, key.second, types));
    }

    public void addMapping(ARType type, String name, Set<ARType> types) {
        // Empty sets are skipped so that no key ever maps to an empty set. For example, adding (F,
        // x, {}) leaves the state equal to empty().
        if (!types.isEmpty()) {
            mappings.computeIfAbsent(new Pair<>(type, name), key -> TypeSets.empty()).addAll(types);
        }
    }

    public Set<ARType> resolveMapping(ARType type, String name) {
        // Returns a copy, and an empty set for an unknown pair, so callers may change the result
        // freely.
        return TypeSets.copyOf(mappings.getOrDefault(new Pair<>(type, name), TypeSets.empty()));
    }

    public void removeMappings(ARType type, String name, Set<ARType> types) {
        Pair<ARType, String> key = new Pair<>(type, name);
        Set<ARType> held = mappings.get(key);
        if (held != null) {
            held.removeAll(types);
            // Dropping the key once its set is empty keeps the rule: removing {A, B} from F.x =
            // {A, B} leaves a state equal to empty().
            if (held.isEmpty()) {
                mappings.remove(key);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeAnalysisState && mappings.equals(((TypeAnalysisState) o).mappings);
    }

    @Override
    public int hashCode() {
        return mappings.hashCode();
    }

    @Override
    public String toString() {
        // Sorted so the output is stable, such as "{F.x=[A, B]}".
        return mappings.entrySet().stream()
                .map(e -> e.getKey().first.getName() + "." + e.getKey().second + "="
                        + e.getValue().stream().map(ARType::getName).sorted().collect(Collectors.toList()))
                .sorted()
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
