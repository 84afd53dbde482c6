package org.briviro.core;

/**
 * A part drawn on the device surface.
 */
public interface SurfacePart {
}
