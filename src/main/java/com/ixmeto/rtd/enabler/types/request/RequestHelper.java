package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.ConfigManager;

public class RequestHelper
{
  public static String generateRequestId()
  {
    // Millisecond time gives the suffix, so two calls in the same millisecond yield the same ID.
    return ConfigManager.getInstance().getRequestIdPrefix() + "_" + Long.toString(System.currentTimeMillis());
  }
}
