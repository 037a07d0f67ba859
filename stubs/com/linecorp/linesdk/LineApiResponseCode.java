// Stand-in for the LINE SDK (a sign-in service, not served): how a login ended.
package com.linecorp.linesdk;

/**
 * Only three of the LINE SDK's codes; it also has network, server and internal errors.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR
}
