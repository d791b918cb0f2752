// Stand-in for ML Kit's Text (recognition result), written from the app's callers: the stand-in recognizer finds no text, so it has no blocks.
package com.google.mlkit.vision.text;

import java.util.Collections;
import java.util.List;

public class Text {
    Text() {
    }

    public String getText() {
        return "";
    }

    public List<TextBlock> getTextBlocks() {
        return Collections.emptyList();
    }

    public static class TextBlock {
        private TextBlock() {
        }

        public String getText() {
            return "";
        }
    }
}
