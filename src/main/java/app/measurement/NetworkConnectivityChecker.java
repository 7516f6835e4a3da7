/*
 * Reports whether the device has a connected active network, using the app context of its
 * AnalyticsContext host.
 */
package app.measurement;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkConnectivityChecker extends AnalyticsComponent
{
    public static final byte[] EMPTY_BYTES = new byte[0];

    public NetworkConnectivityChecker(AnalyticsContext analytics)
    {
        super(analytics);
    }

    public final boolean isNetworkConnected()
    {
        // The initialization check runs before any system service lookup.
        checkInitialized();
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager)((AnalyticsContext)host).appContext.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if(connectivityManager!=null)
        {
            try
            {
                networkInfo=connectivityManager.getActiveNetworkInfo();
            }
            catch(SecurityException exception)
            {
                // Treated as not connected.
            }
        }
        // False when the manager is missing, access is denied, no network is active, or the active
        // network is not connected.
        return networkInfo!=null&&networkInfo.isConnected();
    }

    @Override
    public final boolean initializesItself()
    {
        return false;
    }
}
