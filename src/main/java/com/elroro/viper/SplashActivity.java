/*
 * Shows the splash layout, then after two seconds opens MainActivity from a background thread and
 * finishes itself.
 */
package com.elroro.viper;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.Layouts;

public final class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e.l_2.b(this, null, null, 3, null);
        setContentView(Layouts.SPLASH);
        // Keeps the splash screen for two seconds, then opens the main screen
        new Thread(() -> {
            try {
                // The sleep runs off the main thread, so the splash layout stays responsive.
                Thread.sleep(2000);
                // A splash that was left or recreated meanwhile opens nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash screen from the back stack.
                finish();
            } catch (InterruptedException interrupted) {
                // An interrupt is rethrown unchecked, which skips navigation and crashes that
                // thread.
                throw sneakyThrow(interrupted);
            }
        }).start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
