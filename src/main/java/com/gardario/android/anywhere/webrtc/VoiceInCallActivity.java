/*
 * Runs the answering side of a voice call: it accepts an incoming call, sets up audio and a peer
 * connection, and answers the caller's offer over a shared socket. onCreate builds the views,
 * starts audio and the peer client, starts a one-second timer, connects with a fixed ICE server
 * list, registers socket listeners, and then sends the call response. Socket events drive the
 * WebRTC exchange: an offer becomes a remote description and an answer, and each candidate is
 * added to the client. The timer thread polls the client's connection state for the status lines
 * and the elapsed time. The end button, a remote disconnect and onDestroy all share one guarded
 * teardown.
 */
package com.gardario.android.anywhere.webrtc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vcamera.internal.PeerConnectionClient.RoomConnectionParams;
import com.android.vcamera.internal.WebRtcCallHandler;
import com.gardario.android.anywhere.R;

import java.util.Formatter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class VoiceInCallActivity extends Activity implements View.OnClickListener{
    private static final  String TAG = "WebRtcInCallActivity";
    private Button endCallButton,speakerButton;
    private TextView callTimeText, peerIdText, speakerText, callTip1Text , callTip2Text ;
    /**
     * Set once endCall has run, so that the end button, a remote disconnect and onDestroy tear the
     * call down only once between them.
     */
    private boolean callEnded;
    private Timer callTimer;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private boolean timerStarted;
    private AppRTCAudioManager audioManager = null;
    private PeerConnectionClient peerConnectionClient = null;
    private boolean speakerOn;
    /**
     * -1 means no speaker mode has been shown yet, so the first updateSpeaker call always redraws;
     * otherwise it holds the last mode shown (0 speaker on, anything else off).
     */
    private int speakerState = -1;
    private Socket socket ;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private String peerName ;


    /**
     * Runs on the Timer's own thread each second. It refreshes both status lines, and counts time
     * only while the ICE state reads exactly "IceConnectionState:CONNECTED". Because
     * secondsElapsed starts at -1, the first connected tick shows 00:00:00. Views change only
     * inside runOnUiThread.
     */
    private class CallTimerTask extends TimerTask {
        private int secondsElapsed = -1;

        @Override
        public void run() {
            if (PeerConnectionClient.getInstance() != null) {

                String state1 =  PeerConnectionClient.getInstance().getIceConnectionState();
                String state2 =  PeerConnectionClient.getInstance().getSecondaryStateText();
                Log.d(TAG, "state1=" + state1);
                Log.d(TAG, "state2=" + state2);
                if(state1!= null) {
                    Log.d(TAG, "state1 =" + state1);
                    setCallTip1(state1);
                }
                if(state2!= null){
                    Log.d(TAG, "state2 =" + state2);
                    setCallTip2(state2);
                }
                // Ticks with no state, or with any state other than connected, leave the timer
                // paused at its last value.
                if(state1 == null && state2 ==null)
                    return;
                if(state1 == null)
                    return;
                if(! state1.equals("IceConnectionState:CONNECTED") )
                    return;

                secondsElapsed++;
                VoiceInCallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callTimeText.setText(formatCallTime(secondsElapsed));
                        if (audioManager != null) {
                             // Polling the stream type here keeps the speaker button in step with
                             // route changes not made through onClick.
                             updateSpeaker(audioManager.getAudioStreamType());
                        }
                    }
                });

            }

        }
    }
    private void initViews(){
        endCallButton = (Button) findViewById(R.id.end_call);
        speakerButton = (Button) findViewById(R.id.speaker_bn);
        callTimeText = (TextView) findViewById(R.id.call_time);
        peerIdText = (TextView) findViewById(R.id.peerID);
        speakerText = (TextView) findViewById(R.id.speaker_txt);
        callTip1Text = (TextView) findViewById(R.id.call_tip1);
        callTip2Text = (TextView) findViewById(R.id.call_tip2);


        timeBuilder = new StringBuilder();
        // The formatter appends into timeBuilder, so formatCallTime must clear the builder before
        // each use.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        endCallButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);

        // The socket is shared through VoiceCallManager; a null socket is only logged, yet
        // registerListeners and readCallIntent still use it.
        socket  = VoiceCallManager.getSocket();
        if(socket == null){
            Log.d(TAG, "mSocket is null");
        }
    }

    private void updateSpeaker(int speakerMode) {
        // Skips redrawing when the mode is unchanged, since the timer calls this every second.
        if (speakerMode != speakerState) {
            if (speakerMode == 0) {
                speakerButton.setBackgroundResource(R.drawable.voicecalling_speaker_p);
                speakerText.setText("Speaker On");
                speakerOn = true;

            } else {
                speakerButton.setBackgroundResource(R.drawable.voicecalling_speaker_n);
                speakerText.setText("Speaker Off");
                speakerOn = false;

            }
            speakerState = speakerMode;
        }
    }

    /**
     * Keeps an existing manager; callers that need a fresh one must call stopAudioManager first,
     * as startCall does.
     */
    private void initAudioManager(Context context) {
        if (audioManager != null) {
            return;
        }

        audioManager = AppRTCAudioManager.create(context,
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        Log.d(TAG, "Initializing the audio manager...");
        audioManager.init();
    }

    /**
     * Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 125 seconds
     * gives "00:02:05". Hours do not wrap, and minutes are taken modulo 60.
     */
    private String formatCallTime(int secondsElapsed) {
        int seconds = secondsElapsed % 60;
        int minutes = secondsElapsed / 60 % 60;
        int hours = secondsElapsed / 3600;

        // Empty the builder
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d:%02d", 0, minutes, seconds).toString();
    }

    private void startCallTimer() {
        // The flag stops a second Timer from being scheduled; endCall clears it.
        if (!timerStarted) {
            callTimer = new Timer("voice_in_call_timer");
            // A zero delay makes the first tick run at once, then the task repeats every 1000 ms.
            callTimer.schedule(new CallTimerTask(), 0, 1000);
            timerStarted = true;
        }
    }
    private void stopAudioManager(Context context) {

        if (audioManager != null) {
            audioManager.close();
            Log.d(TAG, "restore audio manager");
            audioManager = null;
        }
    }
    private void setCallTip1(final String inputStr){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callTip1Text.setText(inputStr);
            }
        });
    }

    private void startCall(){
        // Closing any earlier manager first lets initAudioManager build a new one instead of
        // returning early.
        stopAudioManager(VoiceInCallActivity.this);
        initAudioManager(VoiceInCallActivity.this);

        peerConnectionClient = PeerConnectionClient.getInstance();
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                false,false,false, false,
                640, 480, 30, 1000,
                "VP8", false, false, 64, "OPUS",
                false, false, false, false,
                false, false,true);

        // WebRtcCallHandler's singleton receives the client's callbacks.
        peerConnectionClient.init(this, peerConnectionParameters,
                WebRtcCallHandler.getInstance());

        callEnded = false;
        timerStarted = false;
        speakerOn = false;
        // This needs the audio manager made above, and it sets the button from the real output
        // route.
        updateSpeaker( audioManager.getAudioStreamType() );

    }
    private void setCallTip2(final String inputStr){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callTip2Text.setText(inputStr);
            }
        });
    }

    private void endCall(){
        stopAudioManager(this);
        // Resets the button to the manager's default mode; speakerState keeps the mode it had
        // before.
        updateSpeaker( VoiceCallManager.getDefaultSpeakerMode() );
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        timerStarted = false;
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        // Publishes the end of the call through the shared VoiceCallManager state.
        VoiceCallManager.callState = VoiceCallManager.VoiceCallState.CALL_END;
    }

    /**
     * Each handler added here is removed by unregisterListeners in onDestroy, so the socket does
     * not keep calling into a finished activity.
     */
    private void registerListeners(){
        socket.on("offer", answerListener);
        socket.on("ice", iceListener);
        socket.on("disconnectpeer", disconnectListener);

    }

    private void unregisterListeners(){
        socket.off("offer",answerListener);
        socket.off("ice", iceListener);
        socket.off("disconnectpeer", disconnectListener);
    }

    private void createPeerConnection(){
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
        // The TURN entry comes first in the list, followed by two public STUN servers.
        PeerConnection.IceServer turnServer = new PeerConnection.IceServer("turn:relay.example:13478", "TURN_USERNAME", "TURN_PASSWORD");
        PeerConnection.IceServer stunServer1 = new PeerConnection.IceServer("stun:stun.l.google.com:19302");
        PeerConnection.IceServer stunServer2 = new PeerConnection.IceServer("stun:stun.sipgate.net");
        iceServers.add(turnServer);
        iceServers.add(stunServer1);
        iceServers.add(stunServer2);

        RoomConnectionParams config = new RoomConnectionParams(iceServers, false, null, null, null, null, null);

        if(PeerConnectionClient.getInstance() == null){
            Log.d(TAG, "webrtc createPeerConnection  is null");
        }
        Log.d(TAG, "webrtc createPeerConnection");
        // Only the ICE config is given; the other arguments are passed as null.
        PeerConnectionClient.getInstance().connect(null, null,null,config);
    }

    private void readCallIntent(){
        String callResponse  = getIntent().getStringExtra("callResponse");
        String callPeer = getIntent().getStringExtra("peerName");
        Log.d(TAG, "call_peer = " + callPeer + ", call_response = "+ callResponse);

        peerName = callPeer;
        peerIdText.setText(peerName);
        // Tells the caller whether the call was accepted. The offer this may trigger is handled
        // only because onCreate registers the listeners before this line runs.
        socket.emit("call_response", callResponse);
        VoiceCallManager.callState = VoiceCallManager.VoiceCallState.CALL_IN;
    }

    /**
     * This must run after setRemoteDescription, because a WebRTC answer is built against the
     * remote offer.
     */
    private void sendCreateAnswer(){
        Log.d(TAG, "send_create_answer");
        PeerConnectionClient.getInstance().createAnswer();
    }

    /**
     * Sends a {"to": peerId} request as a JSON string, and does nothing if there is no socket. A
     * JSONException is rethrown unchecked.
     */
    public void disconnectPeer(String peerId) {
        JSONObject jsonForIce = new JSONObject();

        try {
            jsonForIce.put("to", peerId);

        } catch (JSONException e1) {
            throw new RuntimeException(e1);
        }
        Log.d(TAG,"disconnect request:" + jsonForIce.toString());
        if (socket != null) {
            socket.emit("disconnectpeer", jsonForIce.toString());
        }

    }

    /**
     * Handles "offer" messages, which carry from, sdp and type. It records the sender as the
     * remote peer, applies the offer, and then asks the client to answer. A malformed message is
     * logged and dropped.
     */
    private Emitter.Listener answerListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                // Calling toString lets this parse a payload sent as either a string or a
                // JSONObject.
                JSONObject msg = new JSONObject(args[0].toString());
                Log.d("WebRtcInCallActivity",
                        "onSendAnswer, return data:" + msg.toString());
                String from = msg.getString("from");
                VoiceCallManager.setRemotePeer(from);
                String sdp = msg.getString("sdp");
                String type = msg.getString("type");
                Log.d("WebRtcInCallActivity", "from:" + from + " sdp:" + sdp + " type:" + type);
                SessionDescription remoteDescription = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type), sdp);

                PeerConnectionClient.getInstance().setRemoteDescription(remoteDescription);
                sendCreateAnswer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds each remote ICE candidate built from sdpMid, sdpMLineIndex and candidate. Candidates
     * that arrive after endCall has cleared the client are dropped.
     */
    private Emitter.Listener iceListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                JSONObject msg = new JSONObject(args[0].toString());
                Log.d("WebRtcInCallActivity",
                        "onSendIce, return data =" + msg.toString());
                String iceCandidate = msg.getString("candidate");
                String sdpMid = msg.getString("sdpMid");
                int sdpMLineIndex = msg.getInt("sdpMLineIndex");
                IceCandidate mIceCandidate = new IceCandidate(msg.getString("sdpMid"),
                        msg.getInt("sdpMLineIndex"),
                        msg.getString("candidate"));
                Log.d("WebRtcInCallActivity", "mIceCandidate = " + mIceCandidate.toString());
                // Reads the field once, so the null check and the call below see the same
                // reference.
                PeerConnectionClient client = peerConnectionClient;
                    if(client == null){
                        Log.d("WebRtcInCallActivity","in onSendIce , peerConnectionClient==null");
                    }
                if (client != null) {
                    client.addRemoteIceCandidate(mIceCandidate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            // Socket callbacks come off the UI thread, so teardown and finish are posted to it.
            VoiceInCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!callEnded) {
                        endCall();
                        callEnded = true;
                    }
                    // finish leads on to onDestroy, which sees callEnded already set and only
                    // unregisters the listeners.
                    VoiceInCallActivity.this.finish();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_incall);
        Log.d(TAG, "onCreate");
        initViews();
        startCall();
        // The timer starts before the connection exists; it shows no time until the ICE state
        // reports connected.
        startCallTimer();
        createPeerConnection();
        // Listeners go in before readCallIntent emits the response, so an offer sent in reply is
        // not missed.
        registerListeners();
        readCallIntent();

    }


    public void onClick(View view){
        switch(view.getId()){
            case R.id.end_call:

                if (!callEnded) {
                    endCall();
                     callEnded = true;
                }

                this.finish();
                break;
            case R.id.speaker_bn:
                // Does nothing until an audio manager exists.
                if (audioManager != null) {
                    if (!speakerOn) {
                        // Route 0 is the same value updateSpeaker treats as speaker on.
                        audioManager.setAudioRoute(0);
                        speakerButton.setBackgroundResource(R.drawable.voicecalling_speaker_p);
                        speakerText.setText("Speaker On");
                        speakerOn = true;
                        // Recording the new state stops the next timer tick from redrawing the
                        // button, unless the manager reports a different stream type.
                        speakerState = 0;
                    } else {
                        audioManager.setAudioRoute(1);
                        speakerButton.setBackgroundResource(R.drawable.voicecalling_speaker_n);
                        speakerText.setText("Speaker Off");
                        speakerOn = false;
                        speakerState = 1;
                    }
                }
                break;
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Covers the case where the activity is destroyed without the end button or a remote
        // disconnect.
        if (!callEnded) {
            endCall();
            callEnded = true;
        }
        unregisterListeners();
    }
}
