/*
 * Keeps an active media session that uses remote playback, so volume-button presses reach this
 * service and are relayed as Messages to a Messenger supplied in the start intent. onStartCommand
 * stores that Messenger, and the volume callback created in onCreate reads it on every press.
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
    public MediaSessionCompat mediaSession;
    /**
     * Stays null until onStartCommand runs, and presses before that are dropped.
     */
    public Messenger messenger;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mediaSession = new MediaSessionCompat(this, "PlayerService");
        if (this.mediaSession != null) {
            // Playing, with position 0 and speed 0.
            this.mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0, 0.0f).build());
        }
        // Passed to setPlaybackToRemote, and onAdjustVolume receives each adjustment direction.
        VolumeProviderCompat provider = new VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, 100, 50) {
            @Override
            public void onAdjustVolume(int direction) {
                try {
                    // Negative directions send arg1 0 and positive ones send arg1 1. A zero
                    // direction sends nothing.
                    if (direction < 0) {
                        Messenger messenger = PlayerService.this.messenger;
                        if (messenger != null) {
                            Message message = Message.obtain();
                            message.arg1 = 0;
                            messenger.send(message);
                        }
                    } else if (direction > 0) {
                        Messenger messenger = PlayerService.this.messenger;
                        if (messenger != null) {
                            Message message = Message.obtain();
                            message.arg1 = 1;
                            messenger.send(message);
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
        if (this.mediaSession != null) {
            this.mediaSession.setPlaybackToRemote(provider);
        }
        if (this.mediaSession != null) {
            // Activated only after remote playback is set up.
            this.mediaSession.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaSession != null) {
            this.mediaSession.release();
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Objects.requireNonNull(intent);
            Bundle extras = intent.getExtras();
            Objects.requireNonNull(extras);
            Messenger buttonsMessenger = extras.getParcelable("BROADCAST_VOLUME_BUTTONS", Messenger.class);
            Objects.requireNonNull(buttonsMessenger);
            this.messenger = buttonsMessenger;
        } else {
            Objects.requireNonNull(intent);
            Bundle extras = intent.getExtras();
            Objects.requireNonNull(extras);
            Messenger buttonsMessenger = extras.getParcelable("BROADCAST_VOLUME_BUTTONS");
            Objects.requireNonNull(buttonsMessenger);
            this.messenger = buttonsMessenger;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
