/*
 * Stand-in for the Flutter embedding: an engine's plug-ins, one instance per class. add attaches
 * the plug-in, remove and removeAll detach it.
 */
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /** Attaches the plug-in; a second plug-in of a class already added is ignored. */
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            android.util.Log.w("FlutterEngine", "Attempted to register plugin " + plugin.getClass().getName() + " but it was already registered");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin != null) {
            plugin.onDetachedFromEngine(binding);
        }
    }

    public void removeAll() {
        List<Class<? extends FlutterPlugin>> classes = new ArrayList<>(plugins.keySet());
        for (Class<? extends FlutterPlugin> pluginClass : classes) {
            remove(pluginClass);
        }
    }
}
