/*
 * Lists station facilities, each with the server's spelling of its name.
 */
package com.fentarix.rail.android.io.model.nre;

public enum Facility {
	FIRST_CLASS_LOUNGE( "FirstClassLounge" ),
	SEATED_AREA( "SeatedArea" ),
	WAITING_ROOM( "WaitingRoom" ),
	TROLLEYS( "Trolleys" ),
	STATION_BUFFET( "StationBuffet" ),
	TOILETS( "Toilets" ),
	BABY_CHANGE( "BabyChange" ),
	SHOWERS( "Showers" ),
	TELEPHONES( "Telephones" ),
	WI_FI( "WI_FI" ),
	WEB_KIOSK( "WebKiosk" ),
	POST_BOX( "PostBox" ),
	TOURIST_INFORMATION_OFFICE( "TouristInformationOffice" ),
	ATM_MACHINE( "AtmMachine" ),
	BUREAU_DE_CHANGE( "BureauDeChange" ),
	SHOPS( "Shops" ),;

	private String serverFormat;

	Facility( String serverFormat ) {
		this.serverFormat = serverFormat;
	}

	/**
	 * Matches the constant name, not the server format. "SEATED_AREA" gives SEATED_AREA, while
	 * "SeatedArea", unknown text or null gives null.
	 */
	public static Facility fromString( String name ) {
		for (Facility facility : values()) {
			if (facility.name().equals( name )) {
				return facility;
			}
		}

		return null;
	}

	public String getServerFormat() {
		return serverFormat;
	}

	@Override
	public String toString() {
		return name();
	}
}
