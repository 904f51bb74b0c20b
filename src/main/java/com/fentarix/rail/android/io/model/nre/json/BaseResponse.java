package com.fentarix.rail.android.io.model.nre.json;

/**
 * Base for response models.
 */
@SuppressWarnings("unused")
public class BaseResponse {

}
