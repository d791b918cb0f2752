// Stand-in for ML Kit's TextRecognizerOptionsInterface, written from the app's callers.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
