package com.obbetix.jinan;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    /**
     * Permission string the push library uses; its prefix matches this package name.
     */
    public final static class permission {
        public static final String JPUSH_MESSAGE="com.obbetix.jinan.permission.JPUSH_MESSAGE";
    }
}
