package mirevel;

import com.galvivo.adv.model.AdvGroup;

import java.util.ArrayList;
import java.util.List;

import app.utils.ConfigManager;

/** The ad groups of a remote config key. */
public class AdConfigStore {

    public static List<AdvGroup> getAdGroups(String configKey) {
        return ConfigManager.getInstance().getList(configKey, AdvGroup.class, new ArrayList<>());
    }
}
