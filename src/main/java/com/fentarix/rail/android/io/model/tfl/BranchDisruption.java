/*
 * Plain holder for the from and to ends of a disrupted branch, exposed as public fields plus
 * setters, with a toString that prints both values quoted.
 */
package com.fentarix.rail.android.io.model.tfl;

public class BranchDisruption
{
    public String from;
    public String to;

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setTo(String to)
    {
        this.to = to;
    }

    public BranchDisruption()
    {
    }

    @Override
    public String toString()
    {
        return "BranchDisruption{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                '}';
    }
}
