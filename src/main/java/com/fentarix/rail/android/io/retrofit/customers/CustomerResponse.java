/*
 * Gson target for a customer reply. The JSON result field fills customer, which stays null if that
 * field is absent.
 */
package com.fentarix.rail.android.io.retrofit.customers;

import com.fentarix.rail.android.io.model.otrl.Customer;
import com.google.gson.annotations.SerializedName;

public class CustomerResponse {

    @SerializedName("result")
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
