/*
 * Holds a folder name and its images. getImages returns the list itself, so callers add images to
 * it directly.
 */
package com.nguyenhoanglam.imagepicker.model;

import java.util.ArrayList;

public class Folder {
    private String name;
    private ArrayList<Image> images;

    public Folder(String name) {
        this.name = name;
        images = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
