package com.gardario.android.anywhere.agora.commentator;

public class WSSubscribeChannelBean {
    public static class Payload {
        public static class Data {
            public static class OnUpdatedPair {
                public static class InputDatas {
                    public static class AudioStreams {
                    }
                }
            }
        }
    }
}
