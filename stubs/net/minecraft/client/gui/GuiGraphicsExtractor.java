// Stand-in for the game's GUI drawing: records each call as a line of text and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public record GuiGraphicsExtractor(int guiWidth, int guiHeight, List<String> lines) {
    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this(guiWidth, guiHeight, new ArrayList<>());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d %d %d %d %08X", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline %d %d %d %d %08X", x, y, width, height, color));
    }

    /**
     * Font and drop shadow are ignored; the recorded line keeps only text, position and colour.
     */
    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        lines.add(String.format("text %s %d %d %08X", text, x, y, color));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        lines.add(String.format("centeredText %s %d %d %08X", text, x, y, color));
    }

    // Without the texture's file the game draws its missing-texture pattern.
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        boolean missing = getClass().getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null;
        lines.add(String.format("blit %s %d %d %d %d%s", texture, x, y, width, height, missing ? " missing" : ""));
    }
}
