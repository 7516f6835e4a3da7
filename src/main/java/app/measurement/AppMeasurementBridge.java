/*
 * Covers the measurement API used by callers: logging events, reading, removing and defaulting
 * user and conditional properties, and identity values such as app id, instance id and timestamp.
 * Maps and lists come back untyped.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AppMeasurementBridge
{
    void registerName(String name);

    void logEvent(String origin, String name, Bundle params);

    void logEventDirect(String origin, String name, Bundle params);

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    int getMaxUserProperties(String origin);

    List getConditionalUserProperties(String origin, String prefix);

    void setConditionalDefaults(Bundle defaults);

    String getAppId();

    String getAppName();

    String getGmpAppId();

    String getInstanceId();

    long getTimestamp();

    void removeUserProperty(String name);
}
