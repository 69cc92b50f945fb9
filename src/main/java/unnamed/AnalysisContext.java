/*
 * Declares, as abstract methods, the language-specific rules a flow solver needs, and reads AR
 * files. compile parses a JSON file with Gson, picks each node's class from its "type" field, then
 * sets parents and builds the cfgs from the innermost types outward. mappingsFor pairs call
 * arguments with parameter names. Subclasses supply the abstract hooks and may override
 * typeSources.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.lorlerix.analysis.AnalysisNode;
import org.lorlerix.analysis.AnalysisState;
import org.lorlerix.analysis.Transformer;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARInvocation;
import org.lorlerix.analysis.ar.nodes.ARMethod;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;
import org.lorlerix.analysis.ar.nodes.BoundedMethod;
import org.lorlerix.analysis.ar.nodes.MethodInvocation;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

/**
 * What the solver asks of the program it analyses: how nodes transform states, which calls to
 * enter, and how files and calls bind names. Also reads AR JSON files.
 */
public abstract class AnalysisContext {

	/**
	 * Each node object names its kind, the simple name of its class, under "type".
	 */
	private static final JsonDeserializer<AbstractRepresentationNode> NODES = (json, type, context) -> {
		// A node object with no "type" key makes get return null, so getAsString throws
		// NullPointerException; compile turns that into ImportFileException.
		String kind = json.getAsJsonObject().get("type").getAsString();
		try {
			// For example, "type": "Identifier" resolves to Identifier in the nodes package. The
			// concrete class has no adapter of its own, so Gson binds its fields directly instead
			// of calling back into this deserializer.
			return context.deserialize(json, Class.forName(AbstractRepresentationNode.class.getPackageName() + "." + kind));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("unknown node type " + kind, e);
		}
	};
	/**
	 * Registering for both AbstractRepresentationNode and ARType means that a field declared with
	 * either type is resolved through its "type" key.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(AbstractRepresentationNode.class, NODES)
			.registerTypeAdapter(ARType.class, NODES)
			.create();

	public abstract Transformer transformerFor(AnalysisNode node);

	public abstract void bindMethodResult(AnalysisState contextState, ARMethod method);

	public abstract boolean isInvocationApplicable(TypeAnalysisState entryState, ARType target, ARInvocation invocation);

	public abstract AnalysisState initialState();

	public abstract ARFile fileFor(String path) throws ImportParseException, ImportFileException;

	/**
	 * Reads an AR JSON file, gives every node its innermost enclosing type as parent and builds
	 * every type's cfg.
	 */
	public ARFile compile(String path) throws ImportFileException {
		try (Reader reader = Files.newBufferedReader(Paths.get(path))) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			// Replaces any "filepath" already in the JSON with the path the file was read from.
			json.addProperty("filepath", path);
			ARFile file = GSON.fromJson(json, ARFile.class);
			// The file acts as its own enclosing type, so its direct children get the file as
			// parent.
			adopt(file, file);
			return file;
		} catch (IOException | RuntimeException e) {
			// Gson tells a malformed file by several runtime exceptions.
			throw new ImportFileException("cannot read " + path, e);
		}
	}

	/**
	 * Children are adopted before the node's own initCfg runs, so every nested type has its parent
	 * and cfg before the enclosing type builds its cfg. A node that is not a type passes its
	 * enclosing type down unchanged.
	 */
	private static void adopt(AbstractRepresentationNode node, ARType type) {
		for (AbstractRepresentationNode child : node.getChildren()) {
			child.setParent(type);
			adopt(child, child instanceof ARType ? (ARType) child : type);
		}
		if (node instanceof ARType) {
			((ARType) node).initCfg();
		}
	}

	/**
	 * One mapping per parameter that an argument reaches, in order. A bounded method binds the
	 * parameters of the method it invokes.
	 */
	public List<MappingEntry> mappingsFor(ARMethod method, MethodInvocation invocation, List<Set<ARType>> argumentTypes) {
		// A bounded method's mappings are keyed by the method it invokes, because the bound method
		// runs as that method.
		ARMethod invoked = method instanceof BoundedMethod ? ((BoundedMethod) method).getInvoked() : method;
		List<String> parameters = invoked.getParameters();
		List<MappingEntry> mappings = new ArrayList<>();
		// Extra arguments or parameters are ignored. For example, three parameters and two
		// argument sets give two mappings, for parameters 0 and 1.
		for (int i = 0; i < Math.min(parameters.size(), argumentTypes.size()); i++) {
			mappings.add(new MappingEntry(invoked, parameters.get(i), argumentTypes.get(i)));
		}
		return mappings;
	}

	/**
	 * Further callees for a value of the given type; none here.
	 */
	public Collection<ARType> typeSources(ARType type) {
		// Subclasses may override this; by default no callees are added.
		return Collections.emptySet();
	}
}
