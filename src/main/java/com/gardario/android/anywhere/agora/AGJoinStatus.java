/*
 * Lists the stages of joining a channel, from initial to joined, each carrying a fixed integer
 * code returned by getStatus.
 */
package com.gardario.android.anywhere.agora;

public enum AGJoinStatus {
    /**
     * 初始化状态
     */
    JOIN_STATUS_INITIAL(0),
    /**
     * 加入中
     */
    JOIN_STATUS_JOINING(1),
    /**
     * 已加入
     */
    JOIN_STATUS_SUCCESS(2);

    private final int status;

    AGJoinStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
