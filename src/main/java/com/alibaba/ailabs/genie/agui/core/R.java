package com.alibaba.ailabs.genie.agui.core;

public final class R {
  private R() {
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0b0004;

    private mipmap() {
    }
  }
  public static final class string {
    public static final int app_name = 0x7f0c0005;

    private string() {
    }
  }
}
