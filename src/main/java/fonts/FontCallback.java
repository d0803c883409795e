package fonts;

import android.graphics.Typeface;

/** Handed in: receives a retrieved typeface. */
public interface FontCallback {
    /**
     * Takes the retrieved typeface as its only argument.
     */
    void onFontRetrieved(Typeface typeface);
}
