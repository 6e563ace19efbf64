/*
 * Holds one property's int image value, name, place and agent name. They are set once in the
 * constructor and exposed only through getters, with no setters, so an instance never changes
 * after creation.
 */
package com.ixronor.maxxanprivilegeapp;

public class Property {

    private int image;
    private String name;
    private String place;
    private String agentname;

    public Property(int image, String name, String place, String agentname) {
        this.image = image;
        this.name = name;
        this.place = place;
        this.agentname = agentname;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getAgentname() {
        return agentname;
    }
}
