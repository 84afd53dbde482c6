/*
 * Checked exception whose message describes a failed media operation.
 */
package javax.microedition.media;

public class MediaException extends Exception {
	public MediaException(String message) {
		super(message);
	}
}
