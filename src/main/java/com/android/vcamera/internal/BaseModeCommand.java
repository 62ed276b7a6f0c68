package com.android.vcamera.internal;

/**
 * 底层命令超类
 */

public abstract class BaseModeCommand extends BaseTask {
}
