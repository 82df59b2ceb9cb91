/*
 * Wraps a mutable list of element infos. getElements returns the field itself, so callers add
 * results directly, and toString prints the list.
 */
package com.tencent.haina.libmodelsdk.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RecResult {
    private final List<ElementInfo> elements = new ArrayList<>();

    public List<ElementInfo> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return "RecResult{" +
                "elements=" + elements +
                '}';
    }
}
