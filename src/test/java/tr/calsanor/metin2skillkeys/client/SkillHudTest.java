/*
 * Runs the whole client through Main.run against one fixed skill packet and a config file, then
 * checks the draw calls recorded for one HUD frame. start writes config/metin2_skill_keys.json
 * before the mod loads it, so each case sets its own layout. The cases cover the normal and
 * expanded layouts, configs that must fall back to empty bars, and packets or a hidden GUI that
 * must leave the frame empty.
 */
package tr.calsanor.metin2skillkeys.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class SkillHudTest {
    // Version 1, doctrine 0, then skills of rank 5 (3000 of 6000 ms left), 20, 33, 40, 0 and 1.
    private static final String PACKET = "01000500000bb800001770140000000000000000210000000000000000"
            + "280000000000000000000000000000000000010000000000000000";
    // Bar 1 is active and holds skills 1 to 6 in its first six slots.
    private static final String CONFIG = "{\"activeBar\": 1, \"expanded\": false, \"bars\": "
            + "[[0,0,0,0,0,0,0,0], [1,2,3,4,5,6,0,0], [0,0,0,0,0,0,0,0], [0,0,0,0,0,0,0,0]]}";
    private static final Path CONFIG_FILE = Path.of("config", "metin2_skill_keys.json");

    @Test
    void startDrawsTheActiveBarOrAllFourExpanded() throws Exception {
        // containsAll checks a subset of the calls, so their order and any extra lines don't
        // matter; the failure message is the whole frame.
        List<String> lines = start(CONFIG);
        assertTrue(lines.containsAll(List.of("centeredText 2 67 143 FFFFD36A", "text 5 82 154 FFFFFFFF",
                "text M1 116 154 FFFFFFFF", "text G4 150 154 FFFFFFFF", "text P 184 154 FFFFFFFF",
                "fill 80 134 108 148 A8000000", "centeredText 3.0 94 143 FFFFFFFF", "text Z 81 135 FFFFD36A",
                "text — 319 135 FFFFD36A", "blit metin2_skill_keys:textures/gui/skills/jeongwi_02.png 114 134 28 28")), lines.toString());
        assertEquals(1, bars(lines));
        // Replacing false with true sets expanded, which must draw four label boxes instead of
        // one.
        assertEquals(4, bars(start(CONFIG.replace("false", "true"))));
    }

    @Test
    void unindexableMalformedOrMissingConfigGivesEmptyBars() throws Exception {
        // The three cases are a slot value of 7 where 6 was (out of range), unparsable JSON, and
        // no file at all.
        for (String config : new String[] {CONFIG.replace('6', '7'), "{", null}) {
            // Writing a null config would throw, so the missing-file case skips start; the file
            // deleted by the previous pass keeps it missing.
            List<String> lines = config == null ? Main.run(PACKET) : start(config);
            assertTrue(lines.stream().noneMatch(line -> line.startsWith("blit")), config);
            // Deleting after every case also leaves no config behind for other tests.
            Files.deleteIfExists(CONFIG_FILE);
        }
    }

    @Test
    void unusablePacketsAndHiddenGuiLeaveTheFrameEmpty() throws Exception {
        start(CONFIG);
        // The bad packets add a trailing byte, change the first byte to 02, and set the second
        // byte to 09.
        for (String packet : List.of(PACKET + "00", "02" + PACKET.substring(2), "0109" + PACKET.substring(4))) {
            // Delivering the good packet first proves a bar is drawn, so the empty frame that
            // follows comes from the bad packet alone.
            ClientPlayNetworking.receive(Main.SKILL_STATE, HexFormat.of().parseHex(PACKET));
            assertEquals(1, bars(Main.frame()));
            ClientPlayNetworking.receive(Main.SKILL_STATE, HexFormat.of().parseHex(packet));
            assertEquals(List.of(), Main.frame(), packet);
        }
        // Minecraft is one shared instance, so the flag is reset straight after the run to keep it
        // from leaking into other tests.
        Minecraft.getInstance().options.hideGui = true;
        List<String> hidden = start(CONFIG);
        Minecraft.getInstance().options.hideGui = false;
        assertEquals(List.of(), hidden);
    }

    private static List<String> start(String config) throws Exception {
        // The config folder may not exist yet; writeString replaces any earlier file.
        Files.createDirectories(CONFIG_FILE.getParent());
        Files.writeString(CONFIG_FILE, config);
        return Main.run(PACKET);
    }

    // Each drawn bar has one label box at x 60.
    private static long bars(List<String> lines) {
        // The trailing space keeps a box at x 600 or 601 from being counted.
        return lines.stream().filter(line -> line.startsWith("outline 60 ")).count();
    }
}
