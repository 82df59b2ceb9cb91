package com.tencent.haina.libmodelsdk.model;

import androidx.annotation.Keep;

/**
 * Stand-in for the Tencent haina model SDK's recognised element (its AAR is not served). The
 * native recogniser fills these fields by name: box corners, score, label and element id.
 */
@Keep
public class ElementInfo {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public float score;
    public int label;
    public String id;

    @Override
    public String toString() {
        return "ElementInfo{x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2=" + y2
                + ", score=" + score + ", label=" + label + ", id='" + id + "'}";
    }
}
