/*
 * Callback that forEachPlugin applies to each plugin in the registry.
 */
package app.plugin;

public interface PluginVisitor {
  void visit(Plugin plugin);
}
