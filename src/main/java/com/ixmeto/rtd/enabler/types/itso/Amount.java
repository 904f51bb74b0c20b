/*
 * Immutable payment record: a decoded payment-means code plus the raw sales tax, currency code and
 * amount values.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public class Amount implements Serializable{
	private static final long serialVersionUID = 1L;

	public final ITSOCodeResolver.PaymentMeansCode methodOfPayment;
	public final short salesTax;
	public final byte currencyCode;
	public final int amount;

	public int getAmount() {
		return amount;
	}

	public ITSOCodeResolver.PaymentMeansCode getMethodOfPayment() {
		return methodOfPayment;
	}

	public Amount(byte methodOfPayment, short salesTax, byte currencyCode,
			int amount) {
		super();
		// The byte is used as an ordinal into PaymentMeansCode, so a negative value or one past
		// the last constant throws ArrayIndexOutOfBoundsException, and reordering the enum changes
		// how values decode.
		this.methodOfPayment = ITSOCodeResolver.PaymentMeansCode.values()[methodOfPayment];
		this.salesTax = salesTax;
		this.currencyCode = currencyCode;
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "Amount [MethodOfPayment=" + methodOfPayment + ", SalesTax="
				+ salesTax + ", CurrencyCode=" + currencyCode + ", Amount="
				+ amount + "]";
	}
}
