/*
 * Draws a skill action bar on the client HUD from a fixed-size server payload that carries a
 * doctrine index and rank and cooldown values for six skills. update validates the payload and
 * stores it in shared arrays with a receive timestamp, and clearServerState resets that state.
 * render, attached before the vanilla overlay message element by register, reads the state every
 * frame and draws nothing when no valid data is held or the last payload is more than five seconds
 * old. Each bar has eight slots whose skill assignments and active bar come from the config, and
 * cooldowns count down locally from the time the payload was received.
 */
package tr.calsanor.metin2skillkeys.client;

import java.nio.ByteBuffer;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

final class SkillHudRenderer {
    private static final int PROTOCOL_VERSION = 1;
    private static final int ICON_SIZE = 28;
    private static final int CELL_WIDTH = 34;
    private static final int ROW_HEIGHT = 40;
    /**
     * Five seconds; if no valid payload arrives within this time, render stops drawing the bar.
     */
    private static final long STALE_AFTER_NANOS = 5_000_000_000L;
    /**
     * Rows are indexed by doctrine and columns by skill index 0 to 5. update rejects any doctrine
     * at or above the row count, so the lookup in icon stays in bounds.
     */
    private static final String[][] ICON_STEMS = {
            {"geomgyeong", "jeongwi", "palbang", "tanhwan", "samyeon", "gihyeol"},
            {"cheongeun", "daejin", "geompung", "gyeoksan", "gigongcham", "noegeom"},
            {"charyun", "sangong", "gungsin", "amseup", "eunhyeong", "seomjeon"},
            {"gigung", "hwajo", "yeonsa", "gwangyeok", "gyeonggong", "seomgwang"},
            {"gwigeom", "pabeop", "swaeryeong", "yonggwon", "gongpo", "jumagap"},
            {"tusok", "maryeong", "geomhwan", "hwayeom", "muyeong", "heuksin"},
            {"yongpa", "bipabu", "boho", "paeryong", "gicheon", "hosin"},
            {"pokroe", "noejeon", "jeongeop", "byeorak", "kwaesok", "jeungryeok"},
            {"split_slash", "reef_attack", "wreckage", "wind_death", "red_possession", "blue_possession"}
    };

    private final QuickBarConfig config;
    private final KeyMapping[] slotKeys;
    /**
     * ranks, remainingMillis and totalMillis are parallel arrays indexed by skill 0 to 5.
     */
    private final int[] ranks = new int[6];
    private final int[] remainingMillis = new int[6];
    /**
     * Kept at least 1 by both update and clearServerState, so the cooldown ratio in renderSlot
     * never divides by zero.
     */
    private final int[] totalMillis = new int[6];
    /**
     * -1 means no valid server data, and render draws nothing in that state.
     */
    private int doctrine = -1;
    /**
     * System.nanoTime value taken when the last valid payload was stored, and 0 after a reset.
     */
    private long receivedAtNanos;

    SkillHudRenderer(QuickBarConfig config, KeyMapping[] slotKeys) {
        this.config = config;
        this.slotKeys = slotKeys;
    }

    void register() {
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.OVERLAY_MESSAGE,
                Identifier.fromNamespaceAndPath("metin2_skill_keys", "skill_actionbar"),
                this::render);
    }

    void update(byte[] payload) {
        // version byte, doctrine byte, then per skill: rank byte, remaining int, total int
        if (payload == null || payload.length != 6 * 9 + 2) {
            clearServerState();
            return;
        }

        ByteBuffer buffer = ByteBuffer.wrap(payload);
        int version = Byte.toUnsignedInt(buffer.get());
        int nextDoctrine = Byte.toUnsignedInt(buffer.get());
        // The doctrine byte is read unsigned (0 to 255), so this check alone keeps it inside the 9
        // rows of ICON_STEMS.
        if (version != PROTOCOL_VERSION || nextDoctrine >= ICON_STEMS.length) {
            clearServerState();
            return;
        }

        // Existing state is overwritten only after the header has passed validation.
        doctrine = nextDoctrine;
        for (int skill = 0; skill < 6; skill++) {
            // Rank is capped at 40, a negative remaining time is floored to 0, and the total is
            // floored to 1.
            ranks[skill] = Math.min(40, Byte.toUnsignedInt(buffer.get()));
            remainingMillis[skill] = Math.max(0, buffer.getInt());
            totalMillis[skill] = Math.max(1, buffer.getInt());
        }
        receivedAtNanos = System.nanoTime();
    }

    void clearServerState() {
        doctrine = -1;
        receivedAtNanos = 0L;
        for (int skill = 0; skill < 6; skill++) {
            ranks[skill] = 0;
            remainingMillis[skill] = 0;
            totalMillis[skill] = 1;
        }
    }

    private void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        // A negative age is treated as invalid and hides the bar.
        long ageNanos = System.nanoTime() - receivedAtNanos;
        if (client.player == null
                || client.options.hideGui
                || doctrine < 0
                || ageNanos < 0
                || ageNanos > STALE_AFTER_NANOS) {
            return;
        }

        // Expanded mode stacks bars 0 to 3. Otherwise it shows one row, which is the active bar.
        int rows = config.expanded() ? 4 : 1;
        // 8 × 34 − 6 = 266 pixels, because the last cell has no trailing gap after its 28-pixel
        // icon.
        int gridWidth = 8 * CELL_WIDTH - (CELL_WIDTH - ICON_SIZE);
        int startX = (graphics.guiWidth() - gridWidth) / 2;
        // Extra rows grow upward, so the bottom row always sits at guiHeight − 106. With 4 rows,
        // the top row starts 120 pixels higher.
        int startY = graphics.guiHeight() - 106 - (rows - 1) * ROW_HEIGHT;
        long elapsedMillis = ageNanos / 1_000_000L;

        for (int row = 0; row < rows; row++) {
            int bar = config.expanded() ? row : config.activeBar();
            int y = startY + row * ROW_HEIGHT;
            renderBar(graphics, client, bar, startX, y, elapsedMillis);
        }
    }

    private void renderBar(
            GuiGraphicsExtractor graphics,
            Minecraft client,
            int bar,
            int startX,
            int y,
            long elapsedMillis) {
        boolean active = bar == config.activeBar();
        int labelColor = active ? 0xFFFFD36A : 0xFF8F887E;
        // A 15-pixel box left of the grid holds the 1-based bar number.
        graphics.fill(startX - 20, y - 2, startX - 5, y + ICON_SIZE + 2, active ? 0xE02A1B0E : 0xB012100D);
        graphics.outline(startX - 20, y - 2, 15, ICON_SIZE + 4, labelColor);
        graphics.centeredText(client.font, Integer.toString(bar + 1), startX - 13, y + 9, labelColor);

        for (int slot = 0; slot < 8; slot++) {
            int x = startX + slot * CELL_WIDTH;
            // An assignment of 0 marks an empty slot. Values 1 to 6 map to skill indexes 0 to 5 in
            // renderSlot.
            int assignment = config.assignment(bar, slot);
            renderSlot(graphics, client, x, y, assignment, slot, active, elapsedMillis);
        }
    }

    private void renderSlot(
            GuiGraphicsExtractor graphics,
            Minecraft client,
            int x,
            int y,
            int assignment,
            int slot,
            boolean active,
            long elapsedMillis) {
        int skill = assignment - 1;
        int rank = skill >= 0 ? ranks[skill] : 0;
        // Counts the cooldown down locally. For example, 8000 ms received 2500 ms ago leaves 5500
        // ms, and the result never drops below 0.
        long remaining = skill >= 0 ? Math.max(0L, remainingMillis[skill] - elapsedMillis) : 0L;

        // Inactive bars get a neutral border. On the active bar, an empty or unlearned slot is
        // dim, a slot still cooling down is red, and a ready slot is gold.
        int border = !active
                ? 0xFF5B554E
                : assignment == 0 || rank <= 0
                ? 0xFF625F5A
                : remaining > 0
                ? 0xFFC9584F
                : 0xFFE1AE4A;

        graphics.fill(x - 2, y - 2, x + ICON_SIZE + 2, y + ICON_SIZE + 2, active ? 0xD014100C : 0xB0100D0A);
        graphics.outline(x - 2, y - 2, ICON_SIZE + 4, ICON_SIZE + 4, border);

        if (skill >= 0) {
            // Scales the full 32×32 texture into the 28-pixel cell.
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    icon(doctrine, skill, rank),
                    x,
                    y,
                    0.0F,
                    0.0F,
                    ICON_SIZE,
                    ICON_SIZE,
                    32,
                    32,
                    32,
                    32);

            if (rank <= 0) {
                graphics.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, 0xB8000000);
                graphics.centeredText(client.font, "—", x + ICON_SIZE / 2, y + 9, 0xFFB8B8B8);
            } else if (remaining > 0L) {
                // The darkened overlay shrinks as the cooldown runs. For example, 5500 ms of 11000
                // gives ceil(28 × 0.5) = 14 pixels. The min clamps the ratio when remaining
                // exceeds total.
                int overlayHeight = (int) Math.ceil(ICON_SIZE * Math.min(1.0, (double) remaining / totalMillis[skill]));
                graphics.fill(x, y, x + ICON_SIZE, y + overlayHeight, 0xA8000000);
                graphics.centeredText(client.font, cooldownText(remaining), x + ICON_SIZE / 2, y + 9, 0xFFFFFFFF);
            }

            // Dark strip along the bottom edge behind the rank label.
            graphics.fill(x, y + ICON_SIZE - 9, x + ICON_SIZE, y + ICON_SIZE, 0x96000000);
            graphics.text(client.font, rankText(rank), x + 2, y + ICON_SIZE - 8, 0xFFFFFFFF, true);
        } else {
            graphics.centeredText(client.font, "+", x + ICON_SIZE / 2, y + 9, active ? 0xFF9B9388 : 0xFF625D56);
        }

        // Only the active bar shows each slot's key binding.
        if (active) {
            String key = keyLabel(slotKeys[slot]);
            int width = client.font.width(key);
            // The background fits the label plus 3 pixels but never exceeds the icon width.
            graphics.fill(x, y, x + Math.min(ICON_SIZE, width + 3), y + 9, 0xB0000000);
            graphics.text(client.font, key, x + 1, y + 1, 0xFFFFD36A, true);
        }
    }

    private static Identifier icon(int doctrine, int skill, int rank) {
        // Ranks 1 to 19, and also 0, use stage 01. Ranks 20 to 29 use 02, and 30 or higher use 03.
        String stage = rank >= 30 ? "03" : rank >= 20 ? "02" : "01";
        return Identifier.fromNamespaceAndPath(
                "metin2_skill_keys",
                "textures/gui/skills/" + ICON_STEMS[doctrine][skill] + "_" + stage + ".png");
    }

    private static String keyLabel(KeyMapping mapping) {
        if (mapping.isUnbound()) {
            return "—";
        }
        String label = mapping.getTranslatedKeyMessage().getString().toUpperCase(Locale.ROOT);
        // Labels are cut to at most 4 characters to fit the corner of the icon.
        return label.length() <= 4 ? label : label.substring(0, 4);
    }

    /**
     * Ranks 1 to 19 show as numbers, 20 to 29 as M1 to M10, 30 to 39 as G1 to G10, and 40 as P.
     * For example, 25 gives M6.
     */
    private static String rankText(int rank) {
        if (rank <= 0) {
            return "-";
        }
        if (rank >= 40) {
            return "P";
        }
        if (rank >= 30) {
            return "G" + (rank - 29);
        }
        if (rank >= 20) {
            return "M" + (rank - 19);
        }
        return Integer.toString(rank);
    }

    private static String cooldownText(long remainingMillis) {
        // Below ten seconds one decimal is shown, so 5500 gives "5.5". From ten seconds up, whole
        // seconds are rounded up, so 10001 gives "11".
        if (remainingMillis < 10_000L) {
            return String.format(Locale.ROOT, "%.1f", remainingMillis / 1000.0);
        }
        return Long.toString((remainingMillis + 999L) / 1000L);
    }
}
