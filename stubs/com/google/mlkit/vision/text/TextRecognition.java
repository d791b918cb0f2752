// Stand-in for ML Kit's TextRecognition, written from the app's callers: its recognizer finds no text (a Text with no blocks, completed on the main thread), so the app's own fallback, typing the plate, runs.
package com.google.mlkit.vision.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

public class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return image -> {
            TaskCompletionSource<Text> source = new TaskCompletionSource<>();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (image.getWidth() < 32 || image.getHeight() < 32) {
                    source.setException(new MlKitException("Image width and height should be at least 32!", MlKitException.INVALID_ARGUMENT));
                } else {
                    source.setResult(new Text());
                }
            });
            return source.getTask();
        };
    }
}
