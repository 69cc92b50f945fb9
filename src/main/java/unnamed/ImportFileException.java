/*
 * Checked exception that carries both a message and the underlying cause.
 */
package unnamed;

/**
 * An imported file that is not there or cannot be read.
 */
public class ImportFileException extends Exception {

	public ImportFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
