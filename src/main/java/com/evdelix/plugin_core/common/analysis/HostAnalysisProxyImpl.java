/*
 * The type getHostAnalysisProtocol returns; newInstance builds a new, stateless object on each
 * call.
 */
package com.evdelix.plugin_core.common.analysis;

import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;

public class HostAnalysisProxyImpl implements IHostAnalysisProtocol {

    public static HostAnalysisProxyImpl newInstance() {
        return new HostAnalysisProxyImpl();
    }
}
