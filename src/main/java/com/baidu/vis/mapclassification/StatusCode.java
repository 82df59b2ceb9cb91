package com.baidu.vis.mapclassification;

/** Return values. */
public enum StatusCode {
    /** all right. */
    SUCCESS,
    /** illegal parameters. */
    ILLEGAL_PARAMS,
    /** internal error. */
    INTERNAL_ERR,
    /** license is invalid. */
    LICENSE_ERR,
    /** algorithm is uninitialized. */
    UNINITIALIZED,
    /** algorithm is initialized multi times. */
    MULTI_INIT,
    /** image process fail. */
    IMAGE_PROCESS_ERR,
    /** unsupported. */
    UNSUPPORTED,
    /** data not found! */
    NOT_FOUND;
}
