/*
 * Declares two card operations, detecting a card and reading directory entries, each of which
 * reports its result through the given callback.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;

public abstract interface IITSOFramework
{
  public abstract void detectCard(IDetectCardCallback callback, boolean flag, String... values);

  public abstract void readDirectory(IITSOFrameworkCallback callback, DirEntry... entries);
}
