/*
 * A menu option whose equality and hash use only the id, so options that share an id but differ in
 * title or key count as the same in sets and maps.
 */
package com.privedex.datamodel;

public class OptionItem {
    public String title;
    public int id;
    private String key;

    public OptionItem(int id, String title, String key) {
        this.id = id;
        this.title = title;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return (id == ((OptionItem) obj).getId());
    }

    @Override
    public int hashCode() {
        return id;
    }
}
