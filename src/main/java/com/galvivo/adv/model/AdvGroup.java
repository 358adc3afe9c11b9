package com.galvivo.adv.model;

import java.util.List;

/** One ad slot plan of a config key: the ads shown at a position, rotated every refreshInterval seconds. */
public class AdvGroup {

    private int position;
    private boolean open;
    private String adKey;
    private int refreshInterval;
    private List<AdvItemModel> items;
    private transient String configKey;

    public int getPosition() {
        return position;
    }

    public boolean isOpen() {
        return open;
    }

    public String getAdKey() {
        return adKey;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public List<AdvItemModel> getItems() {
        return items;
    }

    public void setItems(List<AdvItemModel> items) {
        this.items = items;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
