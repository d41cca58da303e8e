/* Stand-in for the com.att.uve library's recorded program on a set-top box. */
package com.att.uve;

public class UverseProgram {

    private final String title;
    private final String description;
    private final String duration;

    UverseProgram(String title, String description, String duration) {
        this.title = title;
        this.description = description;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }
}
