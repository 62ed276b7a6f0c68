package com.gardario.android.anywhere.agora.chat.models;

public class EndPartyLineBody {
}
