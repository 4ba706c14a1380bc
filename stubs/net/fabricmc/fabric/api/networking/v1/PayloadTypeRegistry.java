// Stand-in for Fabric API's payload type registry: keeps each payload id's codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    public static final Map<Identifier, StreamCodec<? super ByteBuf, ? extends CustomPacketPayload>> CODECS = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() {
        return new PayloadTypeRegistry();
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        // Re-registering an id replaces its codec here; Fabric API throws instead.
        CODECS.put(type.id(), codec);
    }
}
