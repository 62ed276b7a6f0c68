package com.gardario.android.anywhere.agora.remotecontrol.models;

public class AudioSourceBean {
}
