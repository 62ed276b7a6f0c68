package com.gardario.android.anywhere.agora.commentator;

import java.util.List;

/**
 * A message of the audio mixer websocket; only the updated pair is read.
 */
public class WSSubscribeChannelBean {
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            private OnUpdatedPair onUpdatedPair;

            public OnUpdatedPair getOnUpdatedPair() {
                return onUpdatedPair;
            }

            public static class OnUpdatedPair {
                private String id;
                private List<InputDatas> inputDatas;

                public String getId() {
                    return id;
                }

                public List<InputDatas> getInputDatas() {
                    return inputDatas;
                }

                public static class InputDatas {
                    private String id;
                    private List<AudioStreams> audioStreams;

                    public String getId() {
                        return id;
                    }

                    public List<AudioStreams> getAudioStreams() {
                        return audioStreams;
                    }

                    public static class AudioStreams {
                        private List<ChannelDatas> channelDatas;

                        public List<ChannelDatas> getChannelDatas() {
                            return channelDatas;
                        }

                        public static class ChannelDatas {
                            private Boolean output;
                            private Boolean mute;

                            public Boolean getOutput() {
                                return output;
                            }

                            public Boolean getMute() {
                                return mute;
                            }
                        }
                    }
                }
            }
        }
    }
}
