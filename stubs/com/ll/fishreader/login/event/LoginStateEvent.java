// Stand-in for the sign-in service's event (the service is not available here).
package com.ll.fishreader.login.event;

/**
 * The user logged in or out.
 */
public class LoginStateEvent {
}
