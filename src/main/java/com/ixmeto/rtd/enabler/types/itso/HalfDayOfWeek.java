/*
 * Serializable, immutable holder for a single half-day value stored as an int.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public class HalfDayOfWeek implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public final int halfDay;
	
	public HalfDayOfWeek(int halfDay){
		this.halfDay = halfDay;
	}
}
