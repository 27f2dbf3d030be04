// Stand-in for the Flutter engine's MessageCodec, which is not served by Maven Central: turns a
// message into bytes for a channel and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
