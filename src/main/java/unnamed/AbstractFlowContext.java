/*
 * Supplies the type-analysis hooks of an AnalysisContext from one set of source files given by a
 * subclass. Transformers are built from those files, the start state has no mappings, and imported
 * files are looked up among them. A constructor's first output name is bound to the type that
 * contains it. Whether an invocation may be entered is left to the InvocationFilter passed to the
 * constructor.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import org.lorlerix.analysis.AnalysisNode;
import org.lorlerix.analysis.AnalysisState;
import org.lorlerix.analysis.Transformer;
import org.lorlerix.analysis.ar.nodes.ARFile;
import org.lorlerix.analysis.ar.nodes.ARInvocation;
import org.lorlerix.analysis.ar.nodes.ARMethod;
import org.lorlerix.analysis.ar.nodes.ARType;
import org.lorlerix.analysis.ar.nodes.AbstractRepresentationNode;
import org.lorlerix.analysis.types.analysis.TypeAnalysisState;

public abstract class AbstractFlowContext extends AnalysisContext {

	private final TransformerFactory transformers;
	private InvocationFilter delegate;

	public AbstractFlowContext(InvocationFilter delegate) {
		this.delegate = delegate;
		transformers = new TransformerFactory();
	}

	@Override
	public final Transformer transformerFor(AnalysisNode node) {
		// Each call builds a new transformer. The cast means only AbstractRepresentationNode
		// instances can be given here.
		return TransformerFactory.create((AbstractRepresentationNode) node, sourceFiles());
	}

	@Override
	public final void bindMethodResult(AnalysisState contextState, ARMethod method) {
		TypeAnalysisState state = (TypeAnalysisState) contextState;
		// Maps the method's first out-data name to the single type that contains the method, so
		// getOutData() must not be empty or get(0) throws.
		state.addMapping(method, method.getOutData().get(0).getName(), Collections.singleton(method.getParent()));
	}

	@Override
	public final boolean isInvocationApplicable(TypeAnalysisState entryState, ARType target, ARInvocation invocation) {
		return delegate.accepts(entryState, target, invocation);
	}

	/**
	 * fileFor searches this set in iteration order, so if two files share a path, the first one
	 * found is returned.
	 */
	protected abstract Set<ARFile> sourceFiles();

	/**
	 * Answers from the source files, so the solver and the import-all receiver see the same file.
	 */
	@Override
	public final ARFile fileFor(String path) throws ImportParseException, ImportFileException {
		if (path == null) {
			throw new ImportParseException("import without a path");
		}
		for (ARFile file : sourceFiles()) {
			if (path.equals(file.getFilepath())) {
				return file;
			}
		}
		throw new ImportFileException(path + " is not a source file", null);
	}

	@Override
	public final AnalysisState initialState() {
		return TypeAnalysisState.empty();
	}
}
