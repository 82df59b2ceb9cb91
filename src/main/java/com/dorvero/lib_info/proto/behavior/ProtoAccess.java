/*
 * Defines an empty tag type that only ProtoAccess itself can construct.
 */
package com.dorvero.lib_info.proto.behavior;

/**
 * Marker for the builders' tagged constructors; the tag carries no data and is passed as null.
 */
final class ProtoAccess {
    static final class ConstructorTag {
        private ConstructorTag() {
        }
    }
}
