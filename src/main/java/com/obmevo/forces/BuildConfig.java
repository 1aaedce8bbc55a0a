package com.obmevo.forces;

/** 编译配置. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
