// Stand-in for the Flutter engine's BinaryMessenger, which is not served by Maven Central: carries
// encoded messages between the two sides of a named channel.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * A null handler clears the one set on that channel.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
