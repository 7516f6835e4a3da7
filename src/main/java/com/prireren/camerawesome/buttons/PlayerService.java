/*
 * Keeps an active media session that uses remote playback, so volume-button presses reach this
 * service and are relayed as Messages to a Messenger supplied in the start intent. onStartCommand
 * stores that Messenger in b, and the volume callback created in onCreate reads b on every press.
 * onBind returns null, so clients can only start the service, not bind to it.
 */
package com.prireren.camerawesome.buttons;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.VolumeProviderCompat;

import java.util.Objects;

public final class PlayerService extends Service {
    /**
     * Created in onCreate and released in onDestroy.
     */
    public MediaSessionCompat a;
    /**
     * Stays null until onStartCommand runs, and presses before that are dropped.
     */
    public Messenger b;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.a = new MediaSessionCompat(this, "PlayerService");
        MediaSessionCompat mediaSessionCompat = this.a;
        if (mediaSessionCompat != null) {
            // State 3 is PlaybackStateCompat.STATE_PLAYING, with position 0 and speed 0.
            mediaSessionCompat.setPlaybackState(new PlaybackStateCompat.Builder().setState(3, 0, 0.0f).build());
        }
        // Passed to setPlaybackToRemote, and onAdjustVolume receives each adjustment direction.
        VolumeProviderCompat provider = new VolumeProviderCompat(1, 100, 50) {
            @Override
            public void onAdjustVolume(int direction) {
                try {
                    // Negative directions send arg1 0 and positive ones send arg1 1. A zero
                    // direction sends nothing.
                    if (direction < 0) {
                        Messenger messenger = PlayerService.this.b;
                        if (messenger != null) {
                            Message message = Message.obtain();
                            message.arg1 = 0;
                            messenger.send(message);
                        }
                    } else if (direction > 0) {
                        Messenger messenger = PlayerService.this.b;
                        if (messenger != null) {
                            Message message2 = Message.obtain();
                            message2.arg1 = 1;
                            messenger.send(message2);
                        }
                    }
                } catch (RemoteException e) {
                    // onAdjustVolume cannot declare RemoteException, so it is rethrown unchecked.
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        MediaSessionCompat mediaSessionCompat2 = this.a;
        if (mediaSessionCompat2 != null) {
            mediaSessionCompat2.setPlaybackToRemote(provider);
        }
        MediaSessionCompat mediaSessionCompat3 = this.a;
        if (mediaSessionCompat3 != null) {
            // Activated only after remote playback is set up.
            mediaSessionCompat3.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaSessionCompat mediaSessionCompat = this.a;
        if (mediaSessionCompat != null) {
            mediaSessionCompat.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the service keeps running with the messenger
        // it has (none after the restart) until a start intent hands one over.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // API 33 and later use the class-typed getParcelable overload. Both branches read the same
        // extra key.
        if (Build.VERSION.SDK_INT >= 33) {
            Objects.requireNonNull(intent);
            Bundle extras = intent.getExtras();
            Objects.requireNonNull(extras);
            Object parcelable = extras.getParcelable("BROADCAST_VOLUME_BUTTONS", Messenger.class);
            Objects.requireNonNull(parcelable);
            this.b = (Messenger) parcelable;
        } else {
            Objects.requireNonNull(intent);
            Bundle extras2 = intent.getExtras();
            Objects.requireNonNull(extras2);
            Object parcelable2 = extras2.getParcelable("BROADCAST_VOLUME_BUTTONS");
            Objects.requireNonNull(parcelable2);
            this.b = (Messenger) parcelable2;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
