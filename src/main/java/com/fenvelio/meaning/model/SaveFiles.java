/*
 * Mutable bean that carries one sticky between the database row and the screens. Every field has a
 * plain getter and setter with no checks, so callers fill it one field at a time.
 */
package com.fenvelio.meaning.model;

/**
 * A saved sticky: its row in the stickies table and its PNG.
 */
public class SaveFiles {
    /**
     * Until their setters run, id and colorcode are 0, yposition is 0.0 and the strings are null.
     */
    private int id;
    private String file_path;
    private String name;
    private int colorcode;
    private String textName;
    private float yposition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColorcode() {
        return colorcode;
    }

    public void setColorcode(int colorcode) {
        this.colorcode = colorcode;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public float getYposition() {
        return yposition;
    }

    public void setYposition(float yposition) {
        this.yposition = yposition;
    }
}
