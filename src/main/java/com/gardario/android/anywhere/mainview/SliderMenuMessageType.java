/*
 * Ten message kinds for the slider menu: updating exposure or focus parameters, controlling auto
 * mode, adjusting focus, zoom, white balance, exposure or mic, and showing or hiding the menu.
 */
package com.gardario.android.anywhere.mainview;

public enum SliderMenuMessageType {
    MESSAGE_TYPE_UPDATE_EXPOSURE_PARAMETER,
    MESSAGE_TYPE_UPDATE_FOCUS_PARAMETER,
    MESSAGE_TYPE_CONTROL_AUTO_MODE,
    MESSAGE_TYPE_ADJUST_FOCUS,
    MESSAGE_TYPE_ADJUST_ZOOM,
    MESSAGE_TYPE_ADJUST_WB,
    MESSAGE_TYPE_ADJUST_EXPOSURE,
    MESSAGE_TYPE_ADJUST_MIC,
    MESSAGE_TYPE_SHOW_MENU,
    MESSAGE_TYPE_HIDE_MENU,
}
