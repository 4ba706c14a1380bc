// Stand-in for the game's client.
package net.minecraft.client;

import net.minecraft.client.gui.Font;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final Font font = new Font();
    /**
     * Object here; the game's field holds a LocalPlayer.
     */
    public Object player;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
