package com.quanelia.zenolib.net;

/**
 * Possible network errors.
 */
public enum NetworkError {
    UNKNOWN, TIMEOUT
}
