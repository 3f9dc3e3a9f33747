/*
 * Plain holder of three strings with a getter and setter for each. Nothing is checked, so any
 * field may be null.
 */
package commonwealth.cw.com.tw.cwapp.Model;

import java.io.Serializable;

/**
 * One channel tab (id, title, type). Serializable because it travels in fragment arguments.
 */
public class ChannelHeader implements Serializable {

    private String id;
    private String title;
    private String type;

    public ChannelHeader() {
    }

    /**
     * Arguments come as title, id, type, not in field order, so swapped arguments quietly mix the
     * title and the id.
     */
    public ChannelHeader(String title, String id, String type) {
        this.title = title;
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
