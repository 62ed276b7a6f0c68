// Stand-in for io.agora.rtm.TopicEvent (Agora RTM SDK 2.x); no RTM call of the project raises it.
package io.agora.rtm;

public class TopicEvent {
}
