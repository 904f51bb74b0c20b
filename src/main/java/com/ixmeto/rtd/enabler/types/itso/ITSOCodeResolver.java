package com.ixmeto.rtd.enabler.types.itso;

/**
 * The ITSO code lists the decoders read. Each code is decoded as the ordinal of its constant, so
 * the declaration order is the encoding.
 */
public final class ITSOCodeResolver {
	private ITSOCodeResolver() {
	}

	/**
	 * Transaction (event) types, a 4-bit code.
	 */
	public enum EventTypeCode {
		/**
		 * Sixteen constants, one for each 4-bit value. Inserting one shifts every later code.
		 */
		UNDEFINED, ISSUE, ENTRY, EXIT, ENTRY_EXIT, INSPECTION, PURCHASE, REFUND, TOP_UP, TRANSFER,
		CANCELLATION, BLOCK, UNBLOCK, RENEWAL, ACTIVATION, RESERVED
	}

	/**
	 * Methods of payment, a 4-bit code.
	 */
	public enum PaymentMeansCode {
		/**
		 * Sixteen constants fill the 4-bit range, so every code decodes.
		 */
		UNSPECIFIED, CASH, CHEQUE, CREDIT_CARD, DEBIT_CARD, STORED_VALUE, VOUCHER, WARRANT, INVOICE,
		DIRECT_DEBIT, ACCOUNT, EMPLOYER, CONCESSION, FREE, MIXED, OTHER
	}

	/**
	 * Accommodation classes, a 3-bit code.
	 */
	public enum AccomodationClassCode {
		/**
		 * Eight constants fill the 3-bit range, reserved values included.
		 */
		UNSPECIFIED, FIRST, SECOND, PREMIUM, SLEEPER_FIRST, SLEEPER_SECOND, RESERVED_6, RESERVED_7
	}

	/**
	 * Entitlement types, a byte code; codes past the list are not decoded.
	 */
	public enum EntitlementTypeCode {
		NONE, OLDER_PERSON, DISABLED_PERSON, YOUNG_PERSON, STUDENT, RAILCARD, STAFF, COMPANION
	}

	/**
	 * Interoperable passenger profiles, a byte code; codes past the list are not decoded.
	 */
	public enum ProfileCodeIOP {
		ADULT, CHILD, YOUTH, STUDENT, SENIOR, DISABLED, COMPANION, STAFF
	}

	/**
	 * A 2-bit code.
	 */
	public enum Gender {
		/**
		 * Four constants cover every 2-bit value.
		 */
		UNSPECIFIED, MALE, FEMALE, OTHER
	}

	/**
	 * Seat direction, a 2-bit code.
	 */
	public enum SeatPositionCode {
		/**
		 * Four constants cover every 2-bit value, so none is left undecoded.
		 */
		UNSPECIFIED, FACING, BACK_TO, AIRLINE
	}

	/**
	 * A 2-bit code.
	 */
	public enum BerthPosition {
		NONE, LOWER, MIDDLE, UPPER
	}
}
