package com.privedex.datamodel;

/**
 * What SmartApplication stores of a favourite slot, as Gson JSON under list_key_app_1: the action
 * code, and for an app (2000) its package and launch activity.
 */
public class ActionItemSimple {

    private int action;
    private String packageName;
    private String activityLaunch;

    public ActionItemSimple(int action, String packageName, String activityLaunch) {
        this.action = action;
        this.packageName = packageName;
        this.activityLaunch = activityLaunch;
    }

    public int getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityLaunch() {
        return activityLaunch;
    }
}
