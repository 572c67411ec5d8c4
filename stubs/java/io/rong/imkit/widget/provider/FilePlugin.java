// Stand-in for RongCloud IM 2.x FilePlugin: the kit's file-sending entry. No file transfer exists here, so it is
// never offered; the app only checks for it to remove it.
package io.rong.imkit.widget.provider;

import io.rong.imkit.plugin.IPluginModule;

public abstract class FilePlugin implements IPluginModule {
}
