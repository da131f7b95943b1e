package norlavel;

/**
 * Thrown for a two-line element set that cannot be used: lines that cannot be parsed, or elements
 * that give no valid orbit.
 */
public class SatElsetException extends Exception {

	public SatElsetException(String message) {
		super(message);
	}
}
