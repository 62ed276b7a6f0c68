package com.gardario.android.anywhere.agora.chat.models;

public class QueryEventStateResult {
    private Source source;

    public Source getSource() {
        return source;
    }

    public static class Source {
        private Object slots;
        private Pgm pgm;

        public Object getSlots() {
            return slots;
        }

        public Pgm getPgm() {
            return pgm;
        }
    }

    public static class Pgm {
        private String slot;

        public String getSlot() {
            return slot;
        }
    }
}
