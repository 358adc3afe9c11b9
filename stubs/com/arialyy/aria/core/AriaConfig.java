// Stand-in for Aria 3.8 (com.arialyy.aria): the process-wide download settings.
package com.arialyy.aria.core;

import com.arialyy.aria.core.config.DownloadConfig;

public class AriaConfig {
    private static final AriaConfig INSTANCE = new AriaConfig();

    private final DownloadConfig dConfig = new DownloadConfig();

    private AriaConfig() {
    }

    public static AriaConfig getInstance() {
        return INSTANCE;
    }

    public DownloadConfig getDConfig() {
        return dConfig;
    }
}
