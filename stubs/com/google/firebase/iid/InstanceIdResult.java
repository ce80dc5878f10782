/* Stand-in for Firebase (a cloud service, not rebuilt): a token per install, events and exceptions
 * written to the log. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
