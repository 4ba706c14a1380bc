/*
 * Wires the client side of the skill bar together. It loads the quick-bar layout from
 * metin2_skill_keys.json in the config folder, registers eight slot key mappings under one
 * category, and hands both to a SkillHudRenderer, which registers itself for drawing. Each
 * skill_state packet arrives as raw bytes through SkillStatePayload and is passed to
 * renderer.update, so config, keys and packet state all meet in that one renderer.
 */
package tr.calsanor.metin2skillkeys.client;

import io.netty.buffer.ByteBuf;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class Metin2SkillKeysClient implements ClientModInitializer {
    private static final String MOD_ID = "metin2_skill_keys";
    // Z to M fill one keyboard row; the eighth slot starts unbound.
    private static final int[] DEFAULT_KEYS = {GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V,
            GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_UNKNOWN};

    @Override
    public void onInitializeClient() {
        // Read once at start-up, before the renderer that uses it is built.
        QuickBarConfig config = QuickBarConfig.load(FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json"));
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "skills"));
        KeyMapping[] slotKeys = new KeyMapping[8];
        // Slot indices 0 to 7 name the keys slot_1 to slot_8 and take DEFAULT_KEYS in the same
        // order, so slot 0 defaults to Z and slot 7 to no key.
        for (int slot = 0; slot < 8; slot++) {
            slotKeys[slot] = KeyMappingHelper.registerKeyMapping(
                    new KeyMapping("key." + MOD_ID + ".slot_" + (slot + 1), DEFAULT_KEYS[slot], category));
        }

        SkillHudRenderer renderer = new SkillHudRenderer(config, slotKeys);
        renderer.register();
        PayloadTypeRegistry.clientboundPlay().register(SkillStatePayload.TYPE, SkillStatePayload.CODEC);
        // The receiver passes the body on without looking at its length or contents.
        ClientPlayNetworking.registerGlobalReceiver(SkillStatePayload.TYPE, (payload, context) -> renderer.update(payload.body()));
    }

    // The packet's whole body is the byte layout that SkillHudRenderer.update reads.
    record SkillStatePayload(byte[] body) implements CustomPacketPayload {
        static final Type<SkillStatePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(MOD_ID, "skill_state"));
        static final StreamCodec<ByteBuf, SkillStatePayload> CODEC = StreamCodec.of(
                (buffer, payload) -> buffer.writeBytes(payload.body()), buffer -> {
                    // Copies every remaining byte, so a packet of any length, even zero, becomes a
                    // payload; the encoder writes the same bytes back unchanged.
                    byte[] body = new byte[buffer.readableBytes()];
                    buffer.readBytes(body);
                    return new SkillStatePayload(body);
                });

        @Override
        public Type<SkillStatePayload> type() {
            return TYPE;
        }
    }
}
