package com.evdelix.plugin_common_classes.protocol;

/**
 * The analysis side that the plug-in hands back to the host.
 */
public interface IHostAnalysisProtocol {
}
