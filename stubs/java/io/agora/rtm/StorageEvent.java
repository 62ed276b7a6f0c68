// Stand-in for io.agora.rtm.StorageEvent (Agora RTM SDK 2.x); no RTM call of the project raises it.
package io.agora.rtm;

public class StorageEvent {
}
