package norlavel;

/**
 * Thrown when a propagation reaches a state that no orbit can have, such as a radius below the
 * Earth's surface: the object has decayed by then.
 */
public class ObjectDecayed extends SatElsetException {

	public ObjectDecayed(String message) {
		super(message);
	}
}
