/*
 * Builds a Trip from trip JSON: bookingStatus, itso, and a "fares" object that may hold return,
 * season, returnSingle, outwardSingle and plusBus entries. Every fare goes through parseFare. That
 * method runs FareDeserializer, which resolves legs and tickets, and then replaces the fare's
 * origin and destination keys with nlc values and its route and ticket-type codes with objects,
 * all from the shared links. Plus-bus fares nest outward and return sides, each with optional
 * origin and destination fares. The trip id is left for the caller to set.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Fares;
import com.fentarix.rail.android.io.model.otrl.PlusBus;
import com.fentarix.rail.android.io.model.otrl.PlusBusFares;
import com.fentarix.rail.android.io.model.otrl.Route;
import com.fentarix.rail.android.io.model.otrl.TicketType;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TripDeserializer implements JsonDeserializer<Trip> {
    /**
     * Lookup table of linked entries, passed on unchanged to every FareDeserializer this instance
     * creates.
     */
    public final JsonObject links;

    public TripDeserializer(final JsonObject links) {
        this.links = links;
    }


    @Override
    public Trip deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final Gson gson = new Gson();
        final Trip trip = new Trip();
        // The member must be present: if it is absent, get returns null and the isJsonNull call
        // throws NullPointerException.
        final JsonElement bookingStatus = json.getAsJsonObject().get("bookingStatus");
        // bookingStatus is set only when it is not JSON null; otherwise the field stays unset.
        if (!bookingStatus.isJsonNull()) {
            trip.setBookingStatus(json.getAsJsonObject().get("bookingStatus").getAsString());
        }
        trip.setItso(json.getAsJsonObject().get("itso").getAsBoolean());
        final JsonObject fares = json.getAsJsonObject().get("fares").getAsJsonObject();
        final Fares fareSummary = new Fares();
        trip.setFares(fareSummary);
        // The instanceof checks skip both an absent member (null) and a JSON null, since neither
        // is a JsonObject.
        final JsonElement returnTicket = getChild(fares, "return");

        if (returnTicket instanceof JsonObject) {
            fareSummary.setReturn(parseFare(gson, context, returnTicket));
        }

        // Season fares are stored in the return slot.
        final JsonElement season = getChild(fares, "season");
        // When both return and season are present, season is written second and replaces the
        // return fare.
        if (season instanceof JsonObject) {
            fareSummary.setReturn(parseFare(gson, context, season));
        }

        final JsonElement returnSingle = getChild(fares, "returnSingle");
        if (returnSingle instanceof JsonObject) {
            fareSummary.setReturnSingle(parseFare(gson, context, returnSingle));
        }

        final JsonElement outwardSingle = getChild(fares, "outwardSingle");
        if (outwardSingle instanceof JsonObject) {
            fareSummary.setOutwardSingle(parseFare(gson, context, outwardSingle));
        }

        final JsonElement plusBus = getChild(fares, "plusBus");
        if (plusBus instanceof JsonObject) {
            final PlusBus bus = new PlusBus();
            final JsonElement outward = getChild(plusBus.getAsJsonObject(), "outward");
            if (outward instanceof JsonObject) {
                bus.setOutwardFare(parsePlusBusFares(outward, gson, context));
            }
            final JsonElement returning = getChild(plusBus.getAsJsonObject(), "return");
            if (returning instanceof JsonObject) {
                bus.setReturnFare(parsePlusBusFares(returning, gson, context));
            }
            // If neither side parsed, plusBus stays unset instead of holding an empty PlusBus.
            if (bus.getOutwardFare() != null || bus.getReturnFare() != null) {
                fareSummary.setPlusBus(bus);
            }
        }

        return trip;
    }

    public final JsonElement getChild(final JsonObject object, final String member) {
        // getAsJsonObject returns the object itself here. An absent member gives null, which the
        // callers' instanceof checks reject.
        return object.getAsJsonObject().get(member);
    }

    public PlusBusFares parsePlusBusFares(final JsonElement json, final Gson gson, final JsonDeserializationContext context) {
        final PlusBusFares busFares = new PlusBusFares();
        // The cast holds because both callers pass only elements already checked as JsonObject.
        final JsonObject fares = (JsonObject) json;
        final JsonElement originElement = fares.get("origin");
        // An absent origin or destination leaves that side of the PlusBusFares unset.
        if (originElement != null) {
            final Fare originLink = parseFare(gson, context, originElement);
            busFares.setOriginFare(originLink);
        }

        final JsonElement destinationElement = fares.get("destination");
        if (destinationElement != null) {
            final Fare destinationLink = parseFare(gson, context, destinationElement);
            busFares.setDestinationFare(destinationLink);
        }

        return busFares;
    }

    public final Fare parseFare(final Gson gson, final JsonDeserializationContext context, final JsonElement originElement) {
        // A new FareDeserializer per fare, sharing this links table. Its deserialize resolves leg
        // stations, tocs and railcards before the fare-level steps below.
        final FareDeserializer fareDeserializer = new FareDeserializer(links);
        final Fare fare = fareDeserializer.deserialize(originElement, Fare.class, context);
        resolveFareStations(fare);
        resolveFareRoute(gson, fare);
        resolveFareTicketType(gson, fare);
        return fare;
    }

    public final void resolveFareStations(final Fare fare) {
        // Same rule as for legs: fare origin key K becomes links[K].nlc, and a key missing from
        // links throws NullPointerException.
        fare.setOrigin(links.get(fare.getOrigin()).getAsJsonObject().get("nlc").getAsString());
        fare.setDestination(links.get(fare.getDestination()).getAsJsonObject().get("nlc").getAsString());
    }

    public final void resolveFareRoute(final Gson gson, final Fare fare) {
        final String route = fare.getRouteCode();
        // A route code with no entry in links yields a null route, since Gson returns null for a
        // null element; ticket types behave the same way.
        fare.setRoute(gson.fromJson(links.get(route), Route.class));
    }

    public final void resolveFareTicketType(final Gson gson, final Fare fare) {
        final String ticketType = fare.getTicketTypeCode();
        fare.setTicketType(gson.fromJson(links.get(ticketType), TicketType.class));
    }
}
