/*
 * Lists a user's stages toward speaking publicly, from initial through hand raised and queued to
 * talking, each carrying an integer code from 0 to 3 via getStatus.
 */
package com.gardario.android.anywhere.agora;

public enum AGPublicTalkingStatus {
    /*
     * 初始化状态
     * */
    PUBLIC_TALKING_STATUS_INITIAL(0),
    /*
     * 举手中
     * */
    PUBLIC_TALKING_STATUS_RAISING(1),
    /*
     * 等待中
     * */
    PUBLIC_TALKING_STATUS_IN_QUEUE(2),
    /*
     * 发言中
     * */
    PUBLIC_TALKING_STATUS_TALKING(3);

    private final int status;

    AGPublicTalkingStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
