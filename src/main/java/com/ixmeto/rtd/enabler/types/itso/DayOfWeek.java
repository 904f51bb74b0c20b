/*
 * Serializable, immutable holder for a single day value stored as a short.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public class DayOfWeek implements Serializable{

	private static final long serialVersionUID = 1L;

	public final short day;

	public DayOfWeek(short day){
		this.day = day;
	}
}
