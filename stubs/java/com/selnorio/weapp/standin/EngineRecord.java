package com.selnorio.weapp.standin;

/**
 * Part of the stand-in for the app's native engine (stubs/native/gem_legend.c): gives what the
 * engine received, one line a call, since the last take.
 */
public final class EngineRecord
{
    static
    {
        System.loadLibrary("GEM_LEGEND");
    }

    public static native String take();

    private EngineRecord()
    {
    }
}
