package core;

import java.util.List;

/** Stand-in for Bugly's upgrade request: the upgrades it asks for. */
public class UpgradeRequest {
    public final List<UpgradeInfo> upgrades;

    public UpgradeRequest(List<UpgradeInfo> upgrades) {
        this.upgrades = upgrades;
    }
}
