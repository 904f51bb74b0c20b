/*
 * Named, parcelable, sortable items; isSection tells section entries apart.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcelable;

public interface SectionItem extends Parcelable, Comparable<SectionItem> {
	String getName();

	boolean isSection();
}
