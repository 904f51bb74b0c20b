/*
 * Declares the shared accessors for a response's status string and details text. StatusCodes pairs
 * each known status with its text, and OTHER carries a null code.
 */
package com.fentarix.rail.android.io.model.nre;

public interface NreBaseResponse {

    enum StatusCodes {
        OK("Ok"),
        JOURNEY_PLAN_ERROR("JourneyPlanError"),
        OUTWARD_DATE_TIME_IN_THE_PAST("OutwardDateTimeInThePast"),
        OTHER(null);

        public final String code;

        StatusCodes(String code) {
            this.code = code;
        }
    }

    String getResponse();
    String getResponseDetails();
    void setResponse(String response);
    void setResponseDetails(String details);
}
