/*
 * Empty Binder subclass that adds nothing to android.os.Binder.
 */
package app.binder;

import android.os.Binder;

public final class ServiceBinder extends Binder {
}
