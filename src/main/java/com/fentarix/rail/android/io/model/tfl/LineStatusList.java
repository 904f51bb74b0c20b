/*
 * Wraps a list of LineStatus entries; the field starts as an empty ArrayList, so the getter
 * returns a non-null list until a setter replaces it.
 */
package com.fentarix.rail.android.io.model.tfl;

import java.util.ArrayList;
import java.util.List;

public class LineStatusList
{
    public List<LineStatus> lineStatuses = new ArrayList<>();

    public List<LineStatus> getLineStatuses()
    {
        return lineStatuses;
    }

    public void setLineStatuses(List<LineStatus> lineStatuses)
    {
        this.lineStatuses = lineStatuses;
    }

}
