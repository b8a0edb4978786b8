/*
 * A plain holder for one suggested app: its name, link, icon address and package name. Each field
 * has a getter and a setter, and nothing is checked.
 */
package com.velletec.trangtin.model;

public class Apps {
    /**
     * The names match the keys of each app entry in the list JSON the tests serve, package_name
     * included.
     */
    private String name, link, icon, package_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
