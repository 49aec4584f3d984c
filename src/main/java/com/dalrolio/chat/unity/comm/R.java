package com.dalrolio.chat.unity.comm;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name=0x7f0e00e6;

    private string() {}
  }
}
