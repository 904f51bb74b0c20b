/*
 * Gson target for order replies. The JSON result field fills the order list, and the setter lets
 * callers replace that list.
 */
package com.fentarix.rail.android.io.retrofit.orders;

import com.fentarix.rail.android.io.model.otrl.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse {

    @SerializedName("result")
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
