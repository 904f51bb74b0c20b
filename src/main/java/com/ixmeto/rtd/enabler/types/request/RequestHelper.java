package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.ConfigManager;

public class RequestHelper
{
  private static long lastSuffix;

  public static synchronized String generateRequestId()
  {
    // Millisecond time gives the suffix; a call in the same millisecond as the last one takes the
    // next number, so no two calls yield the same ID.
    lastSuffix = Math.max(lastSuffix + 1, System.currentTimeMillis());
    return ConfigManager.getInstance().getRequestIdPrefix() + "_" + Long.toString(lastSuffix);
  }
}
