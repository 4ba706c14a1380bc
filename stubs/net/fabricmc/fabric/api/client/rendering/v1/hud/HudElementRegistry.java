// Stand-in for Fabric API's HUD element registry: keeps the elements in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    /**
     * Ignores beforeThis; Fabric API inserts before it.
     */
    public static void attachElementBefore(Identifier beforeThis, Identifier identifier, HudElement element) {
        ELEMENTS.put(identifier, element);
    }

    // The host's part: draws every element in order.
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        ELEMENTS.values().forEach(element -> element.render(graphics, deltaTracker));
    }
}
