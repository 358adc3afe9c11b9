// Stand-in for Aria 3.8 (com.arialyy.aria): download settings (times in ms, maxSpeed in KB/s, 0 = unlimited).
package com.arialyy.aria.core.config;

public class DownloadConfig {
    private volatile int maxTaskNum = 2;
    private volatile int threadNum = 3;
    private volatile int reTryNum = 1;
    private volatile int connectTimeOut = 5000;
    private volatile int reTryInterval = 5000;
    private volatile int maxSpeed;
    private volatile boolean useHeadRequest;

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    public void setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = Math.max(1, maxTaskNum);
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = Math.max(1, threadNum);
    }

    public int getReTryNum() {
        return reTryNum;
    }

    public void setReTryNum(int reTryNum) {
        this.reTryNum = Math.max(0, reTryNum);
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = Math.max(0, connectTimeOut);
    }

    public int getReTryInterval() {
        return reTryInterval;
    }

    public void setReTryInterval(int reTryInterval) {
        this.reTryInterval = Math.max(0, reTryInterval);
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = Math.max(0, maxSpeed);
    }

    public boolean isUseHeadRequest() {
        return useHeadRequest;
    }

    public void setUseHeadRequest(boolean useHeadRequest) {
        this.useHeadRequest = useHeadRequest;
    }
}
