/*
 * Gson model pairing a peer id with its list of encoders under the JSON keys peerId and encoders.
 * The encoders field starts as null, so it stays null when that key is missing, and callers should
 * check for it.
 */
package com.android.vcamera.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

import java.util.List;

public class PeerEncoderInfo {
  @SerializedName("peerId")
  @Expose
  private String peerId;
  @SerializedName("encoders")
  @Expose
  private List<TVUCCRemoteInfo.Encoder> encoders = null;

  public List<TVUCCRemoteInfo.Encoder> getEncoders() {
    return this.encoders;
  }

  public String getPeerId() {
    return this.peerId;
  }

  public void setEncoders(List<TVUCCRemoteInfo.Encoder> encoders) {
    this.encoders = encoders;
  }

  public void setPeerId(String peerId) {
    this.peerId = peerId;
  }
}
