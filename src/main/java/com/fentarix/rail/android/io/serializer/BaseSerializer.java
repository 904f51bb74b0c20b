package com.fentarix.rail.android.io.serializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for building one DOM element from a model object; the document must be set before
 * serialize is called.
 */
public abstract class BaseSerializer<T> {
    public Document document;

    public T pojo;

    /**
     * The model is held as given; a null model is only rejected later in serialize.
     */
    public BaseSerializer(T genericPojo) {
        pojo = genericPojo;
    }

    /**
     * Serialize POJO object into Document Object Model.
     *
     * Custom serialization logic is implemented in the
     * {@link #compose(Object, Document)} method.
     */
    public Element serialize() {

        // Both checks run on each call, so a serializer built without setDocument fails here, not
        // inside compose.
        if (pojo == null) throw new IllegalArgumentException("You haven't supplied a POJO to serialize.");
        if (document == null) throw new IllegalArgumentException("You haven't supplied a Document to compose the serialized element.");

        return compose(pojo, document);
    }

    /**
     * Method for the compiling the serialized DOM form. Subclasses should override this method to compile the DOM elements.
     *
     * @param pojo POJO object as supplied in the constructor
     * @param doc Document object
     * @return DOM DOM serialized element of the POJO object
     */
    public abstract Element compose(T pojo, Document doc);

    /**
     * Elements must be created by the document they will be appended to, so nested serializers get
     * the parent's document.
     */
    public void setDocument(Document docu) {
        document = docu;
    }
}
