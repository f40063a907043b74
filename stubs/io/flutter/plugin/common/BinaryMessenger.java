// Stand-in for the Flutter engine's BinaryMessenger: sends binary messages on named channels and sets the handler
// of a channel; the engine hands it in.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * This stub lacks send without a reply and makeBackgroundTaskQueue, both of which Flutter's
 * declares.
 */
public interface BinaryMessenger {
    interface TaskQueue {}

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);
}
