/*
 * Stand-in for libjingle_peerconnection_so, the WebRTC peer-connection library that
 * com.gardario.android.engine.TVUEngine loads before the engine. Nothing of it is called through
 * TVUEngine, so it is an empty library: loading it is all that is asked of it.
 */
