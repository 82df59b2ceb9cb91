package model;

/**
 * What a transform.Transformer takes and gives back; no caller names a member of it.
 */
public interface TransformTarget {
}
