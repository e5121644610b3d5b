// Stand-in for Vungle's AdConfig (play settings; none are set).
package com.vungle.warren;

/**
 * Holds no settings; Vungle's AdConfig has setters such as setMuted.
 */
public class AdConfig {
}
