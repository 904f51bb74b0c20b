/*
 * Mutable holder for one fare, filled through setters and carried between components as a
 * Parcelable. It records prices, type and route codes, the setter, origin and destination codes, a
 * leg range, and three enums for class, category and direction. An optional nested IndividualFare
 * is also kept. All prices and ids are plain ints, and unset fields stay 0 or null.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Fare implements Parcelable {

	private int id;
	private String description;
	private int totalPrice;
	private int undiscountedAdultPrice;
	private int undiscountedChildPrice;
	private String typeCode;
	private FareClass fareClass;
	private FareCategory fareCategory;
	private String routeCode;
	private String fareSetter;
	/**
	 * Together with endLegId, this marks the legs of a journey that the fare covers.
	 */
	private int startLegId;
	private int endLegId;
	private String originNlc;
	private String destinationNlc;
	private FareDirection fareDirection;
	private IndividualFare individualFare;

	/**
	 * A no-argument constructor used when building a fare field by field.
	 */
	public Fare() {
	}

	public String getDescription() {
		return description;
	}

	public String getDestinationNlc() {
		return destinationNlc;
	}

	public int getEndLegId() {
		return endLegId;
	}

	public FareCategory getFareCategory() {
		return fareCategory;
	}

	public FareClass getFareClass() {
		return fareClass;
	}

	public FareDirection getFareDirection() {
		return fareDirection;
	}

	public String getFareSetter() {
		return fareSetter;
	}

	public int getId() {
		return id;
	}

	public IndividualFare getIndividualFare() {
		return individualFare;
	}

	public String getOriginNlc() {
		return originNlc;
	}

	public String getRouteCode() {
		return routeCode;
	}

	public int getStartLegId() {
		return startLegId;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public int getUndiscountedAdultPrice() {
		return undiscountedAdultPrice;
	}

	public int getUndiscountedChildPrice() {
		return undiscountedChildPrice;
	}

	public void setDescription( String description ) {
		this.description = description;
	}

	public void setDestinationNlc( String destinationNlc ) {
		this.destinationNlc = destinationNlc;
	}

	public void setEndLegId( int endLegId ) {
		this.endLegId = endLegId;
	}

	public void setFareCategory( FareCategory fareCategory ) {
		this.fareCategory = fareCategory;
	}

	public void setFareClass( FareClass fareClass ) {
		this.fareClass = fareClass;
	}

	public void setFareDirection( FareDirection fareDirection ) {
		this.fareDirection = fareDirection;
	}

	public void setFareSetter( String fareSetter ) {
		this.fareSetter = fareSetter;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public void setIndividualFare( IndividualFare individualFare ) {
		this.individualFare = individualFare;
	}

	public void setOriginNlc( String originNlc ) {
		this.originNlc = originNlc;
	}

	public void setRouteCode( String routeCode ) {
		this.routeCode = routeCode;
	}

	public void setStartLegId( int startLegId ) {
		this.startLegId = startLegId;
	}

	public void setTotalPrice( int totalPrice ) {
		this.totalPrice = totalPrice;
	}

	public void setTypeCode( String typeCode ) {
		this.typeCode = typeCode;
	}

	public void setUndiscountedAdultPrice( int undiscountedAdultPrice ) {
		this.undiscountedAdultPrice = undiscountedAdultPrice;
	}

	public void setUndiscountedChildPrice( int undiscountedChildPrice ) {
		this.undiscountedChildPrice = undiscountedChildPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt( id );
		dest.writeString( description );
		dest.writeInt( totalPrice );
		dest.writeInt( undiscountedAdultPrice );
		dest.writeInt( undiscountedChildPrice );
		dest.writeString( typeCode );
		// The enums cross the parcel through Java serialization, which restores the same constant
		// by name. A null field stays null.
		dest.writeSerializable( fareClass );
		dest.writeSerializable( fareCategory );
		dest.writeString( routeCode );
		dest.writeString( fareSetter );
		dest.writeInt( startLegId );
		dest.writeInt( endLegId );
		dest.writeString( originNlc );
		dest.writeString( destinationNlc );
		dest.writeSerializable( fareDirection );
		// The nested fare is written with its class name, so it needs a matching class loader when
		// read back.
		dest.writeParcelable( individualFare, 0 );
	}

	public static final Parcelable.Creator<Fare> CREATOR = new Parcelable.Creator<Fare>() {
		@Override
		public Fare createFromParcel( Parcel in ) {
			return new Fare( in );
		}

		@Override
		public Fare[] newArray( int size ) {
			return new Fare[size];
		}
	};

	/**
	 * Reachable only through CREATOR. Every field is read in the order writeToParcel writes it, so
	 * adding a field means inserting it at the same position in both methods.
	 */
	private Fare( Parcel in ) {
		id = in.readInt();
		description = in.readString();
		totalPrice = in.readInt();
		undiscountedAdultPrice = in.readInt();
		undiscountedChildPrice = in.readInt();
		typeCode = in.readString();
		fareClass = (FareClass)in.readSerializable();
		fareCategory = (FareCategory)in.readSerializable();
		routeCode = in.readString();
		fareSetter = in.readString();
		startLegId = in.readInt();
		endLegId = in.readInt();
		originNlc = in.readString();
		destinationNlc = in.readString();
		fareDirection = (FareDirection)in.readSerializable();
		// The IndividualFare class loader lets the parcel instantiate the nested type.
		individualFare = in.readParcelable( IndividualFare.class.getClassLoader() );
	}

}
