// Stand-in for the Flutter engine's BasicMessageChannel, which is not served by Maven Central: a
// named channel that encodes messages with its codec and passes them through a BinaryMessenger.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * The reply is decoded with the same codec before the callback gets it.
     */
    public void send(T message, Reply<T> callback) {
        messenger.send(
                name,
                codec.encodeMessage(message),
                (callback == null) ? null : bytes -> callback.reply(codec.decodeMessage(bytes)));
    }

    /**
     * A null handler clears the channel's handler on the messenger.
     */
    public void setMessageHandler(MessageHandler<T> handler) {
        // A throwing handler reaches the sender here, while Flutter's channel logs it and replies
        // null.
        messenger.setMessageHandler(
                name,
                (handler == null)
                        ? null
                        : (bytes, reply) ->
                                handler.onMessage(
                                        codec.decodeMessage(bytes),
                                        answer -> reply.reply(codec.encodeMessage(answer))));
    }
}
