package com.privedex.datamodel;

import android.graphics.drawable.Drawable;

import com.privedex.database.ACTION;

import java.io.Serializable;

/**
 * Serializable is declared, but the Drawable field is not itself serializable.
 */
public class ActionItem implements Serializable {

    private Drawable icon;
    private String name;
    private int id;
    private boolean enabled = false;
    private String target;
    private String tag;

    public ActionItem() {
    }

    public ActionItem(int id, String name, Drawable icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public ActionItem(int id, String name, Drawable icon, boolean enabled, String target) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
        this.target = target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    // Callers' names for the members above: the action code is the id, the package name the
    // target, the launch activity the tag, and a chosen item is enabled.
    public int getAction() {
        return id;
    }

    public String getPackageName() {
        return target;
    }

    public void setPackageName(String packageName) {
        this.target = packageName;
    }

    public String getActivityLaunch() {
        return tag;
    }

    public void setActivityLaunch(String activityLaunch) {
        this.tag = activityLaunch;
    }

    public void setChecked(boolean checked) {
        this.enabled = checked;
    }

    /**
     * The argument is cast without a type or null check, so comparing against another type or null
     * throws. For an app item a null target throws too.
     */
    @Override
    public boolean equals(Object obj) {
        // app items (LAUNCH_APP_KEY) are also told apart by their target
        if(id==ACTION.LAUNCH_APP_KEY){
            return (id==((ActionItem) obj).getId()&&target.equals(((ActionItem) obj).getTarget()));
        } else return (id==((ActionItem) obj).getId());
    }

    /**
     * Consistent with equals, since equal items always share an id; app items with different
     * targets simply share a bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
