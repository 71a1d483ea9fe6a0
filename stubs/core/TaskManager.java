package core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bugly's task manager: the pending upgrades. */
public class TaskManager {
    public static final TaskManager instance = new TaskManager();

    private final List<UpgradeInfo> upgradeInfos = new ArrayList<>();

    public List<UpgradeInfo> getUpgradeInfos() {
        return upgradeInfos;
    }
}
