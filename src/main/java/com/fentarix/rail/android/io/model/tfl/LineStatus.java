/*
 * Holds one line's status as public fields with setters and getters: the raw lineId, the resolved
 * Line, Status, reason, priority, details, branch disruptions and an active flag. The static
 * getBackgroundDrawable works from a line id alone and reads no instance state.
 */
package com.fentarix.rail.android.io.model.tfl;

import android.graphics.drawable.Drawable;

import com.fentarix.rail.android.util.DrawableUtils;
import com.fentarix.rail.android.util.TflUtils;

import java.util.List;

public class LineStatus
{
    public String              lineId;
    public Line                line;
    public List<BranchDisruption>   disruptions;
    public String              statusDetails;
    public String              reason;
    public int                 priority;
    public Status              status;
    public boolean                 active;

    //region Setters and Getters
    public void setDisruptions(List<BranchDisruption> disruptions) {
        this.disruptions = disruptions;
    }

    public void setStatusDetails(String statusDetails) {
        this.statusDetails = statusDetails;
    }

    public void setLineId(String lineId)
    {
        this.lineId = lineId;
    }

    public void setLine(Line line)
    {
        this.line = line;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged as active.
     */
    public void setActive(boolean isServiceGood)
    {
        this.active = isServiceGood;
    }

    public String getLineId()
    {
        return lineId;
    }

    public Line getLine()
    {
        return line;
    }

    public String getReason()
    {
        return reason;
    }

    public int getPriority()
    {
        return priority;
    }

    public Status getStatus()
    {
        return status;
    }

    public boolean isActive()
    {
        return active;
    }
    //endregion

    public static Drawable getBackgroundDrawable(String lineId)
    {
        // The Line found here is used without a null check, so lineId must resolve to a Line; its
        // default (pressed) and disabled (normal) drawable IDs are passed to
        // DrawableUtils.createStateListDrawable in that order.
        Line line = TflUtils.findLineByName(lineId);
        return DrawableUtils.createStateListDrawable(line.getDefaultBackground(), line.getDisabledBackground());
    }

}
