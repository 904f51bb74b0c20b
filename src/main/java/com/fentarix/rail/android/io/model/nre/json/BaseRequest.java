package com.fentarix.rail.android.io.model.nre.json;

import okhttp3.RequestBody;

/**
 * Base for requests models.
 */
public class BaseRequest {

    /**
     * Returns the request body representing this model.
     *
     * @return request body of the model, null in this base implementation
     */
    public RequestBody getRequest() {
        // Subclasses override this to supply a body; callers must handle null from models that do
        // not.
        return null;
    }
}
