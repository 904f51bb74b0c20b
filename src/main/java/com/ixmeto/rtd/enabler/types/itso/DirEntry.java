/*
 * Shared view of a directory entry exposing its index, offset and flags.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public interface DirEntry extends Serializable {

	public abstract int getIndex();

	public abstract int getOffset();

	public abstract short getFlags();
}
