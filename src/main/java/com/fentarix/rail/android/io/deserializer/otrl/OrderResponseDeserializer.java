/*
 * Builds an OrderResponse from a root holding a "result" array of orders and a "links" lookup
 * object, in two passes. The first pass turns each order's trip ids into Trip objects through
 * TripDeserializer, using the shared links. It also resolves the delivery address and collection
 * location. The second pass runs only after every order has its trip list, and uses
 * JourneyDecorator to attach decorated outward and return journeys to each fare. The passes must
 * stay in this order, because the decorator is given trips that were filled in by the first pass.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Address;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.util.JourneyDecorator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderResponseDeserializer implements JsonDeserializer<OrderResponse> {

    @Override
    public OrderResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final JsonObject root = json.getAsJsonObject();
        final JsonObject links = root.getAsJsonObject("links");
        final JsonArray results = root.getAsJsonArray("result");
        final Gson gson = new GsonBuilder().create();
        // The TypeToken subclass keeps the generic ArrayList<Order> type at runtime, so Gson
        // builds Order elements rather than maps.
        Type listType = new TypeToken<ArrayList<Order>>() {
        }.getType();
        List<Order> list = gson.fromJson(results, listType);
        for (final Order order : list) {
            final List<String> tripIds = order.getTripIdList();
            final List<Trip> trips = new ArrayList<>();
            // Every TripDeserializer reads the same links object, so fares across all orders
            // resolve against one table.
            final TripDeserializer deserializer = new TripDeserializer(links);
            for (final String tripId : tripIds) {
                // Each trip id must be a key in links. TripDeserializer does not read an id from
                // the trip JSON, so the link key is copied onto the trip here.
                final Trip trip = deserializer.deserialize(links.getAsJsonObject(tripId), Trip.class, context);
                trip.setId(tripId);
                trips.add(trip);
            }

            if (order.getDelivery() != null) {
                final Address address = gson.fromJson(links.get(order.getDelivery().getAddressId()), Address.class);
                order.getDelivery().setAddressObject(address);

                if (order.getDelivery().getCollectionLocation() != null) {
                    final Station station = gson.fromJson(links.get(order.getDelivery().getCollectionLocation()), Station.class);
                    // The collection-location field is overwritten in place: before this line it
                    // holds a links key, and after it holds the station's display name.
                    order.getDelivery().setCollectionLocation(station.getName());
                }
            }

            order.setTripList(trips);
        }

        final JourneyDecorator journeyDecorator = new JourneyDecorator();
        for (final Order order : list) {
            for (final Trip trip : order.getTripList()) {
                for (final Fare fare : trip.getAllFares()) {
                    // The same fare is decorated twice, with false for the outward direction and
                    // true for the return; a null return journey is passed on as it is.
                    final DecoratedJourney outward = journeyDecorator.decorate(fare.getOutwardJourney(), fare, trip, order, false);
                    final DecoratedJourney returning = journeyDecorator.decorate(fare.getReturnJourney(), fare, trip, order, true);
                    fare.setDecoratedOutwardJourney(outward);
                    fare.setDecoratedReturnJourney(returning);
                }
            }
        }
        final OrderResponse orderResponse = new OrderResponse();
        orderResponse.setOrders(list);
        return orderResponse;
    }
}
