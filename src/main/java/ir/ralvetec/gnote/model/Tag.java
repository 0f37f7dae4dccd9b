/*
 * Maps one tag row and its JSON form. id is the key Table stores it by and the key Note refers to,
 * and no setter checks the value it is given.
 */
package ir.ralvetec.gnote.model;

import com.google.gson.annotations.SerializedName;

import ir.ralvetec.gnote.database.Entity;

/**
 * A tag row; color is a "#RRGGBB" or "#AARRGGBB" string that Color.parseColor reads.
 */
public class Tag implements Entity {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Not checked when set. TagButton and its adapter pass it straight to Color.parseColor, which
     * throws IllegalArgumentException on text it cannot read.
     */
    @SerializedName("color")
    private String color;

    @Override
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
