/*
 * ContentObserver that, on every change of the watched content, reads the current language tag
 * from KeyboardLanguageHandler and forwards it to Flutter.
 */
package com.syvilix.quanorix.quanorix_main;

import android.database.ContentObserver;
import android.os.Handler;

import io.flutter.plugin.common.EventChannel;

public final class InputMethodSubtypeObserver extends ContentObserver {
    public final KeyboardLanguageHandler source;

    public InputMethodSubtypeObserver(KeyboardLanguageHandler handler, Handler worker) {
        super(worker);
        this.source = handler;
    }

    /**
     * The changed argument is ignored, and the method runs on the worker Handler's thread. An
     * empty tag or a missing sink sends nothing.
     */
    public final void onChange(boolean changed) {
        KeyboardLanguageHandler handler = this.source;
        CharSequence languageTag = handler.currentLanguageTag();

        if (languageTag.length() > 0) {
            EventChannel.EventSink eventSinkRef = handler.eventSink;
            if (eventSinkRef != null) {
                eventSinkRef.success(languageTag);
            }
        }
    }
}
