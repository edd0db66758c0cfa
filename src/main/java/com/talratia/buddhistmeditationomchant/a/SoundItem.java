/*
 * One selectable sound: an id that equals its list position, an audio resource id, a title and a
 * free flag. The setters are package-private, so only classes in this package, such as
 * SoundLoader, can fill them in.
 */
package com.talratia.buddhistmeditationomchant.a;

public class SoundItem implements Playable {
    private int resourceId;
    private String title;
    private int id;
    private boolean free;

    @Override
    public String getTitle() {
        return title;
    }

    void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setFree(boolean free) {
        this.free = free;
    }

    void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getId() {
        return id;
    }
}
