/*
 * Declares a serializable contract with string getters, a path lookup by name, and set, get and
 * remove operations on attributes keyed by objects.
 */
package com.garrinix.web.desktop;

import java.io.Serializable;

public interface Desktop extends Serializable
{
    public String getSiteName();

    public String getDocumentPath(String name);

    public String getName();

    public String getStartPage();

    public void setAttribute(Object aName, Object anObject);

    public Object getAttribute(Object aName);

    public Object removeAttribute(Object aName);

    public String getThemeId();

    public String getMenuId();

    public String getImageRoot();

    public String getDocRoot();
}
