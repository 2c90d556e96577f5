/*
 * Groups the media of one folder with its name, path and cover item; folders are equal when their
 * paths match ignoring case, and otherwise by identity.
 */
package com.jd.dh.picture_viewer.bean;

import java.io.Serializable;
import java.util.List;

public class JDHFolder implements Serializable {
    public String name;
    public String path;
    public JDHMedia cover;
    public List<JDHMedia> images;

    @Override
    public boolean equals(Object o) {
        try {
            JDHFolder other = (JDHFolder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(o);
    }
}
