package org.briviro.core;

/**
 * A part that takes the device's key and touch input.
 */
public interface InputPart {
}
