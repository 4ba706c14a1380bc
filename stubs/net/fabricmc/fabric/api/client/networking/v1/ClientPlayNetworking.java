// Stand-in for Fabric API's client play networking: keeps each payload id's receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /**
     * Replaces an existing handler; Fabric API keeps the first one.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.put(type.id(), handler) == null;
    }

    // The host's part: decodes a packet and hands it to its receiver.
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, byte[] packet) {
        CustomPacketPayload payload = PayloadTypeRegistry.CODECS.get(id).decode(Unpooled.wrappedBuffer(packet));
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id)).receive(payload, new Context() { });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
