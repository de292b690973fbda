package com.privolia.smokeeffect.photoeditor;

/**
 * One row of the font dialog.
 */
public class Model {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
