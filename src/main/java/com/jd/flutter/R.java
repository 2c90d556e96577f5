package com.jd.flutter;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int jdf_router_launch_background = 2131232335;
  }

  public static final class style {
    private style() {}

    public static final int JDFRouter_LaunchTheme = 2131756011;
  }
}
