// Stand-in for AgentWeb's global settings.
package com.just.agentweb;

public class AgentWebConfig {
    public static boolean DEBUG = false;
}
