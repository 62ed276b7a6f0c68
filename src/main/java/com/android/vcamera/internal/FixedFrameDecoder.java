package com.android.vcamera.internal;

import java.nio.ByteOrder;

/**
 * Splits the big-endian input buffer (1024 bytes) into fixed 7-byte packets.
 */
public class FixedFrameDecoder extends DeviceChannel {
  // 写死的头长度
  private static final int TEST_HEAD_LENGTH = 7;
  public FixedFrameDecoder() {
    super(1024, ByteOrder.BIG_ENDIAN);
  }

  @Override
  protected void decodeFrames() {
    // Fewer than 7 leftover bytes stay in the buffer until a later call.
    while(isRunning()){
      //计算长度是否足够，不够一个包则break
      if (!hasRemaining(TEST_HEAD_LENGTH)) {
        break;
      }
      byte[] bytes = new byte[TEST_HEAD_LENGTH];
      buffer.get(bytes);
      //组包交付处理程序
      deliver(bytes);
    }
  }
}
