package com.veltatix.myvideo.bean;

import java.util.List;

/**
 * A tab of a resource list: its id, name and items.
 */
public class ResourceCategory<T> {
    private final int id;
    private final String name;
    private final List<T> resources;

    public ResourceCategory(int id, String name, List<T> resources) {
        this.id = id;
        this.name = name;
        this.resources = resources;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<T> getResources() {
        return resources;
    }
}
