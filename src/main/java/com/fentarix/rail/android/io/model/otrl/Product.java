/*
 * Describes one product as a mix of identifiers, status text, a blocked flag and a nested
 * Parameters set, filled by Gson and moved between components as a Parcelable. The Parcel
 * constructor reads fields in writeToParcel's order, with the boolean carried as an int and
 * Parameters as a nested parcelable.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private String serviceName;
    private String reference;
    /**
     * oid, typ and ptyp are plain ints, so a value missing from the JSON leaves 0 rather than
     * null.
     */
    private int oid;
    private int typ;
    private int ptyp;
    private String status;
    private boolean serviceBlocked;
    private Parameters parameters;

    public Product() {
    }

    public int getOid() {
        return oid;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public int getPtyp() {
        return ptyp;
    }

    public String getReference() {
        return reference;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getStatus() {
        return status;
    }

    public int getTyp() {
        return typ;
    }

    public boolean isServiceBlocked() {
        return serviceBlocked;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setPtyp(int ptyp) {
        this.ptyp = ptyp;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setServiceBlocked(boolean serviceBlocked) {
        this.serviceBlocked = serviceBlocked;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(serviceName);
        out.writeString(reference);
        out.writeInt(oid);
        out.writeInt(typ);
        out.writeInt(ptyp);
        out.writeString(status);
        // The flag travels as an int, 1 for true and 0 for false. The reader treats only 1 as
        // true, so any other int would come back false.
        out.writeInt(serviceBlocked ? 1 : 0);
        // Parameters goes last, with its class name, so its own creator rebuilds it on read. A
        // null set is written and read back as null.
        out.writeParcelable(parameters, flags);
    }

    public Product(Parcel in) {
        serviceName = in.readString();
        reference = in.readString();
        oid = in.readInt();
        typ = in.readInt();
        ptyp = in.readInt();
        status = in.readString();
        serviceBlocked = in.readInt() == 1;
        parameters = in.readParcelable(Parameters.class.getClassLoader());
    }

    /**
     * Rebuilds products from a Parcel. newArray only allocates.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
