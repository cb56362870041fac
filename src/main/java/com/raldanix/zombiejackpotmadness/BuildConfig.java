package com.raldanix.zombiejackpotmadness;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
