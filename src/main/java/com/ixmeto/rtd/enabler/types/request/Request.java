/*
 * Marks a serializable request that checks its own fields before sending.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.Outcome;

import java.io.Serializable;

public abstract interface Request extends Serializable
{
  public abstract Outcome validate();
}
