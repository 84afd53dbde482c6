package javax.microedition.media;

/**
 * A control of a Player, found by name with getControl.
 */
public interface Control {
}
