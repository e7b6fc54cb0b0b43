package com.dralato;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
