package com.ixmeto.rtd.enabler;

import android.nfc.tech.TagTechnology;

import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * A wrapper class for a tag {@code T}.
 *
 * @param <T> the type of tag handled by the object
 */
public abstract class TagReader<T extends TagTechnology> implements APDUHelper {
    public static final Logger LOGGER = Logger.getLogger(TagReader.class.getName());

    /**
     * The tag represented by this {@link TagReader}.
     */
    public final T tag;

    /**
     * Creates a new {@link TagReader} object for {@code tag}.
     *
     * @param tag the tag
     */
    public TagReader(final T tag) {
        this.tag = tag;
    }

    /**
     * Returns {@code true} if the tag is present.
     *
     * @return {@code true} if the tag is present
     */
    @Override
    public final boolean isPresent() {
        // A tag that has dropped its connection is closed here, so a negative answer also releases
        // the technology and later calls must reconnect.
        if (tag.isConnected()) {
            return true;
        }

        closeTag();

        return false;
    }

    /**
     * Closes the connection to the tag.
     */
    public final void closeTag() {
        // Close failures are only logged, never rethrown, so callers such as isPresent always
        // complete.
        try {
            tag.close();
        } catch (final IOException e) {
            LOGGER.severe("Failed to close tag");
            LOGGER.severe(OtherUtils.getStackTraceString(e));
        }
    }

    public final T getTag() {
        return tag;
    }

    /**
     * Does nothing by default; readers that keep per-session state override it.
     */
    @Override
    public void reset() {
    }
}
