package transform;

import model.TransformTarget;

public interface Transformer {
    /**
     * Returns the transformed target, which need not be the same object passed in.
     */
    TransformTarget transform(TransformTarget image);
}
