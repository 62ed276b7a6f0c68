// Stand-in for io.agora.rtc2.ClientRoleOptions (Agora Video SDK 4.x), passed with a role change.
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel = 2;
}
