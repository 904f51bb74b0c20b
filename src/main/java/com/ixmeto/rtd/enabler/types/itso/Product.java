/*
 * Marks a serializable product type that can give its directory entry through getDirEntry.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public abstract interface Product extends Serializable {
	public abstract DirEntry getDirEntry();
}
