package com.jaldario.syvovex.rdc.router.visual.pannel.app;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
