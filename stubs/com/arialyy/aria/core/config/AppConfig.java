// Stand-in for Aria 3.8 (com.arialyy.aria): app-level settings (a task fails at start when the network check finds no network).
package com.arialyy.aria.core.config;

public class AppConfig {
    private volatile boolean netCheck;

    public void setNetCheck(boolean netCheck) {
        this.netCheck = netCheck;
    }

    public boolean isNetCheck() {
        return netCheck;
    }
}
