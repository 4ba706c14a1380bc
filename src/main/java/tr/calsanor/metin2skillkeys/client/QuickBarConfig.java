package tr.calsanor.metin2skillkeys.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

final class QuickBarConfig {
    private int activeBar;
    private boolean expanded;
    // Four bars of eight slots, each 0 for empty or 1 to 6 for a skill.
    private int[][] bars = new int[4][8];

    // A missing or malformed file, or a value the renderer can't index, gives the defaults.
    static QuickBarConfig load(Path file) {
        try {
            // A field absent from the file keeps its initializer. For example, no "bars" key
            // leaves four empty bars.
            QuickBarConfig config = new Gson().fromJson(Files.readString(file), QuickBarConfig.class);
            return config != null && config.indexable() ? config : new QuickBarConfig();
        } catch (IOException | JsonParseException e) {
            return new QuickBarConfig();
        }
    }

    private boolean indexable() {
        return activeBar >= 0 && activeBar < 4 && bars != null && bars.length == 4
                && Arrays.stream(bars).allMatch(bar -> bar != null && bar.length == 8
                        && Arrays.stream(bar).allMatch(slot -> slot >= 0 && slot <= 6));
    }

    boolean expanded() {
        return expanded;
    }

    int activeBar() {
        return activeBar;
    }

    /**
     * There is no bounds check here, so load must already have proven every index the renderer can
     * ask for.
     */
    int assignment(int bar, int slot) {
        return bars[bar][slot];
    }
}
