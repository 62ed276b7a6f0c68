package com.gardario.android.anywhere.localparse;

/**
 * Events of the local sources (parsed files, pictures, UVC camera, IP stream) posted on the event
 * bus. The error event carries its text in message; it is one shared constant, so setting the text
 * replaces the text of any earlier post of it.
 */
public enum LocalParseEventMsg {
    /**
     * parse started: the first frame of a file arrived
     */
    LOCAl_PARSE_START,
    /**
     * parse stopped
     */
    LOCAL_PARSE_STOP,
    /**
     * an error to show, text in message
     */
    LOCAL_PARSE_EVENT_ERROR_MSG,
    /**
     * the source button is disabled while a file is being opened
     */
    LOCAl_PARSE_DISABLE_SOURCE_BUTTON,
    /**
     * a picture replaced the playing source
     */
    LOCAL_FILE_CHANGE_PICTURE,
    /**
     * a thumbnail of the source list is ready
     */
    EXTERNAl_THUMBNAIL_CREATED,
    /**
     * the UVC camera sent no frame for a check period
     */
    EXTERNAL_NO_UVC_DATA,
    /**
     * the camera goes back to feeding the background modes
     */
    LOCAL_PARSE_EVENT_BG_NATIVE_CAMERA,
    /**
     * close picture in picture, face pip or blur
     */
    LOCAL_PARSE_EVENT_CLOSE_PIP,
    /**
     * the picture's raw frame is being copied
     */
    LOCAL_START_COPY_PICTURE_RAW_DATA,
    /**
     * the IP stream became the source
     */
    LOCAL_PARSE_IP_STREAM_START;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
