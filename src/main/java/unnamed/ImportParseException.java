/*
 * Checked exception that carries only a message and no cause.
 */
package unnamed;

/**
 * An import whose path cannot be told.
 */
public class ImportParseException extends Exception {

	public ImportParseException(String message) {
		super(message);
	}
}
