package core;

/** Stand-in for Bugly's record of one pending upgrade. */
public class UpgradeInfo {
}
