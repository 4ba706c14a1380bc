// Stand-in for the game's start: runs the mod, delivers one packet and prints one HUD frame.
package net.minecraft.client.main;

import java.util.HexFormat;
import java.util.List;

import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class Main {
    public static final Identifier SKILL_STATE = Identifier.fromNamespaceAndPath("metin2_skill_keys", "skill_state");

    public static void main(String[] args) throws Exception {
        run(args[0]).forEach(System.out::println);
    }

    public static List<String> run(String packetHex) throws Exception {
        String mod = new String(Main.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
        for (var entrypoint : JsonParser.parseString(mod).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Every client entrypoint is built and initialised again on each run, unlike Fabric
            // Loader, which does so once per launch.
            Class.forName(entrypoint.getAsString()).asSubclass(ClientModInitializer.class)
                    .getDeclaredConstructor().newInstance().onInitializeClient();
        }
        Minecraft.getInstance().player = new Object();
        ClientPlayNetworking.receive(SKILL_STATE, HexFormat.of().parseHex(packetHex));
        return frame();
    }

    public static List<String> frame() {
        // A fixed 427 by 240 GUI, unlike the game's, which follows the window.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        HudElementRegistry.render(graphics, new DeltaTracker() { });
        return graphics.lines();
    }
}
