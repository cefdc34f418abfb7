/*
 * One shared instance owns a TextToSpeech engine bound to the application context. A call to
 * startSpeaking before the engine reports ready only stores the text, and onInit speaks it. All
 * entry points synchronize on the instance, so onInit and other threads see mReady and mPending
 * consistently.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks the trip's announcements in Chinese with the system text-to-speech engine.
 */
public class TTSController implements TextToSpeech.OnInitListener {
    private static TTSController mInstance;
    private final TextToSpeech mTts;
    private boolean mReady;
    /**
     * Text asked for before the engine was ready; spoken once it is.
     */
    private String mPending;

    private TTSController(Context context) {
        // The application context keeps the long-lived instance from holding an activity.
        mTts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized TTSController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TTSController(context);
        }
        return mInstance;
    }

    @Override
    public synchronized void onInit(int status) {
        // After a failed init mReady stays false, so later text is only stored and never spoken.
        if (status != TextToSpeech.SUCCESS) {
            Log.e("TTSController", "text to speech unavailable: " + status);
            return;
        }
        mTts.setLanguage(Locale.CHINA);
        mReady = true;
        if (mPending != null) {
            // startSpeaking clears mPending; Java locks are re-entrant, so this nested
            // synchronized call does not block.
            startSpeaking(mPending);
        }
    }

    public synchronized void startSpeaking(String text) {
        if (!mReady) {
            // Only the newest text waits; any earlier pending text is overwritten.
            mPending = text;
            return;
        }
        mPending = null;
        // QUEUE_FLUSH drops whatever is playing or queued before speaking this text.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TTSController");
    }

    public synchronized void stopSpeaking() {
        mPending = null;
        if (mReady) {
            mTts.stop();
        }
    }
}
