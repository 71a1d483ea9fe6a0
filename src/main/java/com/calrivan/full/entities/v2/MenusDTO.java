/*
 * One menu entry: a display name and the action text it stands for.
 */
package com.calrivan.full.entities.v2;

public class MenusDTO {
    private String action;
    private String name;

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }
}
