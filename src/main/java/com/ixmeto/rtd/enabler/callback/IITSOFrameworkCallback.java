package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.List;

/**
 * Receives the products read from the card's directory, or the code of the failure.
 */
public interface IITSOFrameworkCallback {
    void onProductsLoaded(List<Product> products);

    /**
     * Called instead of onProductsLoaded when reading the directory fails.
     */
    void onError(Outcome.Code code);
}
