package com.fentarix.rail.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.fentarix.rail.android.io.provider.JourneyQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * General purpose builder for constructing consistent URI selection sets.
 */
public class JourneyQueryBuilder {
    /**
     * A snapshot built by JourneyQueryBuilder; selection and arguments are copied from the outer
     * builder when the query is built.
     */
    public class JourneyQueryImpl implements JourneyQuery {

        public List<String> columnList;

        public Uri uri;

        public int id;

        public String[] projection;

        public String sortOrder;

        private String selection;

        private String[] selectionArgs;

        private JourneyQueryImpl() {}

        /** {@inheritDoc} */
        @Override
        public int getColumnIndex(final String column) {
            // The list view of the projection is made once, on the first lookup; an absent column
            // gives -1.
            if (columnList == null) {
                columnList = Arrays.asList(projection);
            }
            return columnList.indexOf(column);
        }

        @Override
        public String[] getProjection() {
            return projection;
        }

        @Override
        public int getLoaderId() {
            return id;
        }

        @Override
        public String getSelection() {
            // The selection was copied at build time, so later addSelection or reset calls do not
            // change queries already built.
            return selection;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public String getSortOrder() {
            return sortOrder;
        }

        @Override
        public String[] getSelectionArgs() {
            return selectionArgs;
        }

    }

    public final ArrayList<String> projection;

    public final StringBuilder selection;

    public final ArrayList<String> selectionArgs;

    public String sortOrder;

    public int id = -1;

    public Uri uri;

    /**
     * reset runs after the collections exist, since it clears them.
     */
    public JourneyQueryBuilder() {
        projection = Lists.newArrayList();
        selection = new StringBuilder();
        selectionArgs = Lists.newArrayList();
        reset();
    }

    public JourneyQuery build() {
        // -1 is the unset marker, so -1 can't be used as a real loader id.
        if (id == -1) {
            throw new IllegalArgumentException("You haven't provided a unique id.");
        }
        if (uri == null) {
            throw new IllegalArgumentException("You haven't provided the resource's Uri.");
        }
        // The projection list is final and created in the constructor, so this check never fails;
        // an empty projection still passes.
        if (projection == null) {
            throw new IllegalArgumentException("You haven't provided a projection list.");
        }

        final JourneyQueryImpl journeyQueryImpl = new JourneyQueryImpl();
        journeyQueryImpl.id = id;
        journeyQueryImpl.uri = uri;
        // The projection is copied into an array, so later addColumn calls do not change queries
        // already built.
        journeyQueryImpl.projection = projection.toArray(new String[projection.size()]);
        journeyQueryImpl.sortOrder = sortOrder;
        journeyQueryImpl.selection = selection.toString();
        journeyQueryImpl.selectionArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
        return journeyQueryImpl;
    }

    public JourneyQueryBuilder setUri(final Uri uri) {
        this.uri = uri;
        return this;
    }

    public int indexOfColumn(final String column) {
        return projection.indexOf(column);
    }

    public JourneyQueryBuilder setId(final int id) {
        this.id = id;
        return this;
    }

    public JourneyQueryBuilder addColumn(final String column) {
        projection.add(column);
        return this;
    }

    public JourneyQueryBuilder reset() {
        uri = null;
        projection.clear();
        clearSelection();
        sortOrder = null;
        return this;
    }

    public JourneyQueryBuilder clearSelection() {
        selection.setLength(0);
        selectionArgs.clear();
        return this;
    }

    public JourneyQueryBuilder setSortOrder(final String sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * Add the given SQL selection statement to the {@link StringBuilder} of
     * this class.
     * 
     * @param selection SQL statement which filters results, or null to disable
     *            filtering.
     * @param selectionArgs Any arguments to the <var>selection</var> statement.
     *            May be null if there are no arguments.
     * @throws IllegalArgumentException when an empty <var>selection</var>
     *             argument is provided together with a non-empty
     *             <var>selectionArgs</var>.
     * @return self to allow for chaining
     */
    public JourneyQueryBuilder addSelection(final String selection, final String... selectionArgs) {
        // An empty selection with arguments is rejected, because arguments with no placeholders
        // would not line up.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }
            // Short circuit when no selection provided
            return this;
        }

        // Chain multiple selection statements with logical AND operator
        if (this.selection.length() > 0) {
            // Each clause is wrapped in parentheses and joined with AND, so an OR inside one
            // clause can't widen the others.
            this.selection.append(" AND ");
        }

        // Parenthesize newly-provided selection

        this.selection.append("(").append(selection).append(")");

        // Collect any selection arguments
        if (selectionArgs != null) {
            // Arguments are kept in order across calls, matching the order of the placeholders in
            // the combined selection.
            Collections.addAll(this.selectionArgs, selectionArgs);
        }

        return this;
    }

}
