/*
 * Collects journey-search parameters through chained setters and renders them as a booking URL.
 * The path holds the origin, destination and a time, and the query carries via, not-via and
 * smartcard values. build calls validate first, then writes into one static StringBuilder shared
 * by every instance, clearing it before each use and returning a new String from it. The season
 * flag selects a season-search form that leaves out the passenger counts and the search option.
 */
package com.fentarix.rail.android.util;

public class OtrlWebUrlBuilder {

	/**
	 * Shared by all builders. build resets its length to 0 first, so earlier output never leaks
	 * into the next URL.
	 */
	public static final StringBuilder urlBuffer = new StringBuilder();

	public String origin;
	public String destination;
	public String notViaCrs;
	public String viaCrs;
	public String smartcardNumber;
	public String searchOption;
	/**
	 * Adults default to one and children to zero, and both appear only in the non-season path.
	 */
	public int adults = 1;
	public int children;
	public long departTime;
	public long arriveTime;
	public boolean season;

	public OtrlWebUrlBuilder setOrigin(String origin) {
		this.origin = origin;
		return this;
	}

	public OtrlWebUrlBuilder setSeason(boolean season) {
		this.season = season;
		return this;
	}

	public OtrlWebUrlBuilder setDestination(String destination) {
		this.destination = destination;
		return this;
	}

	public OtrlWebUrlBuilder setDepartTime(long departTime) {
		this.departTime = departTime;
		return this;
	}

	public OtrlWebUrlBuilder setArriveTime(long arriveTime) {
		this.arriveTime = arriveTime;
		return this;
	}

	public OtrlWebUrlBuilder setViaCrs(String viaCrs) {
		this.viaCrs = viaCrs;
		return this;
	}

	public OtrlWebUrlBuilder setNotViaCrs(String notViaCrs) {
		this.notViaCrs = notViaCrs;
		return this;
	}

	public String build() {
		validate();

		StringBuilder url = urlBuffer;
		url.setLength(0);

		if(season){
			url.append("https://booking.example/in-app/season-search");
			url.append(Character.valueOf('/'));
			url.append(origin);
			url.append(Character.valueOf('/'));
			url.append(destination);
			url.append(Character.valueOf('/'));

			// The depart time takes precedence, so when both times are set the arrive time is
			// ignored. An arrive time is written as Arrive_at_ followed by its ISO form.
			if (departTime != 0) {
				url.append(TimeUtils.formatIsoDateTime(departTime));
			} else if (arriveTime != 0) {
				url.append("Arrive_at_" + TimeUtils.formatIsoDateTime(arriveTime));
			}

			// Two slashes in a row leave an empty path segment after the time.
			url.append(Character.valueOf('/'));
			url.append(Character.valueOf('/'));
			url.append(Character.valueOf('?'));
			url.append(Parameter.VIA.code);
			url.append(Character.valueOf('='));

			// A null via, not-via or smartcard value still emits its key with an empty value, as
			// in via=&avoid=&smartcard=.
			if (viaCrs != null) {
				url.append(viaCrs);
			}

			url.append(Character.valueOf('&'));
			url.append(Parameter.NOT_VIA.code);
			url.append(Character.valueOf('='));

			if (notViaCrs != null) {
				url.append(notViaCrs);
			}

			url.append(Character.valueOf('&'));
			url.append(Parameter.SMARTCARD.code);
			url.append(Character.valueOf('='));

			if (smartcardNumber != null) {
				url.append(smartcardNumber);
			}
			url.append(Character.valueOf('&'));
			url.append("appVersion");
			url.append(Character.valueOf('='));
			url.append("2.12.11");
		}else{
			url.append("https://booking.example/in-app/search");
			url.append(Character.valueOf('/'));
			url.append(origin);
			url.append(Character.valueOf('/'));
			url.append(destination);
			url.append(Character.valueOf('/'));

			if (departTime != 0) {
				url.append(TimeUtils.formatIsoDateTime(departTime));
			} else if (arriveTime != 0) {
				url.append("Arrive_at_" + TimeUtils.formatIsoDateTime(arriveTime));
			}

			// With the defaults and no search option, the tail before the query reads //1/0/. For
			// example, origin AAA and destination BBB with only a depart time give /AAA/BBB/<iso
			// time>//1/0/?via=&avoid=&smartcard=&appVersion= followed by the version.
			url.append(Character.valueOf('/'));
			url.append(Character.valueOf('/'));
			url.append(adults);
			url.append(Character.valueOf('/'));
			url.append(children);
			url.append(Character.valueOf('/'));

			if (searchOption != null) {
				url.append(searchOption);
			}

			url.append(Character.valueOf('?'));
			url.append(Parameter.VIA.code);
			url.append(Character.valueOf('='));

			if (viaCrs != null) {
				url.append(viaCrs);
			}

			url.append(Character.valueOf('&'));
			url.append(Parameter.NOT_VIA.code);
			url.append(Character.valueOf('='));

			if (notViaCrs != null) {
				url.append(notViaCrs);
			}

			url.append(Character.valueOf('&'));
			url.append(Parameter.SMARTCARD.code);
			url.append(Character.valueOf('='));

			if (smartcardNumber != null) {
				url.append(smartcardNumber);
			}

			url.append(Character.valueOf('&'));
			url.append("appVersion");
			url.append(Character.valueOf('='));
			url.append("2.12.11");
		}

		return url.toString();
	}

	/**
	 * Throws IllegalStateException when the origin or destination is null, or when both times are
	 * 0. A negative time passes, because only zero is checked.
	 */
	public final void validate() {
		if (origin == null) {
			throw new IllegalStateException("You must supply origin value.");
		}

		if (destination == null) {
			throw new IllegalStateException("You must supply destination value.");
		}

		if (departTime == 0 && arriveTime == 0) {
			throw new IllegalStateException("You must supply departDate or arriveDate value.");
		}
	}

	public enum Parameter {

		/**
		 * These are the query keys, and NOT_VIA is sent under the key avoid.
		 */
		VIA("via"), NOT_VIA("avoid"), SMARTCARD("smartcard");

		public String code;

		Parameter(String code) {
			this.code = code;
		}
	}
}
