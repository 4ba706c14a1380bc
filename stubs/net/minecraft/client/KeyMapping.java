// Stand-in for the game's key mapping: holds a GLFW key code, -1 when unbound.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int key;

    /**
     * Drops name and category; the game keeps both.
     */
    public KeyMapping(String name, int keyCode, Category category) {
        key = keyCode;
    }

    public boolean isUnbound() {
        return key == -1;
    }

    // GLFW codes of letters and digits are their characters; 290 is F1.
    public Component getTranslatedKeyMessage() {
        return () -> key >= 290 ? "F" + (key - 289) : String.valueOf((char) key);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
