/*
 * Parses a fare JSON object into a Fare, then swaps the string keys it holds for data taken from
 * the shared links object. The outward journey, the return journey and the ticket list are
 * resolved in that order, after the plain parse. For each leg, the origin and destination keys
 * become the "nlc" value of the linked entry, and the toc key becomes a Toc object. Each ticket's
 * railcard key becomes a Railcard object. The links object is read, never changed.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Journey;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Railcard;
import com.fentarix.rail.android.io.model.otrl.Ticket;
import com.fentarix.rail.android.io.model.otrl.Toc;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class FareDeserializer implements JsonDeserializer<Fare> {

    /**
     * Lookup table from reference keys to JSON entries; the same instance is shared with the
     * caller.
     */
    public final JsonObject links;

    public FareDeserializer(final JsonObject links) {
        this.links = links;
    }

    @Override
    public Fare deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // A new Gson with no registered adapters binds the Fare by reflection only, so the fields
        // still hold raw link keys until the resolve steps below run.
        final Gson gson = new GsonBuilder().create();
        final Fare fare = gson.fromJson(json, Fare.class);
        resolveJourney(gson, fare.getOutwardJourney());
        resolveJourney(gson, fare.getReturnJourney());
        resolveTicketRailcards(gson, fare.getTickets());
        return fare;
    }

    public final void resolveJourney(final Gson gson, final Journey journey) {
        if (journey != null) {
            for (final Leg leg : journey.getLegs()) {
                resolveLegStations(leg);
                resolveLegToc(gson, leg);
            }
        }
    }

    public final void resolveLegStations(final Leg leg) {
        // Each key must name an object entry in links; a missing key makes get return null and the
        // chained call throws NullPointerException.
        leg.setOrigin(links.get(leg.getOrigin()).getAsJsonObject().get("nlc").getAsString());
        leg.setDestination(links.get(leg.getDestination()).getAsJsonObject().get("nlc").getAsString());
    }

    public final void resolveTicketRailcards(final Gson gson, final List<Ticket> tickets) {
        if (tickets == null) {
            return;
        }
        for (final Ticket ticket : tickets) {
            final String railcard = ticket.getRailcard();
            // Gson returns null for a null element, so a railcard key with no entry in links
            // leaves the ticket's railcard object null rather than failing.
            ticket.setRailcardObj(gson.fromJson(links.get(railcard), Railcard.class));
        }
    }

    public final void resolveLegToc(final Gson gson, final Leg leg) {
        final String toc = leg.getToc();
        // As with railcards, a toc key with no entry in links yields a null Toc object.
        leg.setTocObject(gson.fromJson(links.get(toc), Toc.class));
    }
}
