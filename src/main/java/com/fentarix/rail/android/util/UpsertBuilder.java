/*
 * Builds one SQLite INSERT OR REPLACE statement from columns added one at a time. Column names,
 * placeholders and bound arguments are kept in three parallel buffers whose order must stay
 * aligned. Callers set the table, add columns, then call execute, or buildSql with getArgs. reset
 * clears every buffer so one instance can build the next row.
 */
package com.fentarix.rail.android.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Utility wrapper around database insert or replace call.
 *
 */
public class UpsertBuilder {

    public String tableName;
    public final StringBuilder sql = new StringBuilder();
    public final StringBuilder columns = new StringBuilder();
    public final StringBuilder placeholders = new StringBuilder();
    /**
     * Bound values, kept in the order their ? placeholders appear, including any added by
     * addRawColumn.
     */
    public final ArrayList<Object> args = new ArrayList<>();

    /**
     * A column missing from values still gets a ? and a null argument, unlike addColumnIfPresent,
     * which skips it.
     */
    public final UpsertBuilder addColumnFromValues(final String column, ContentValues values) {
        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        placeholders.append('?');
        args.add(values.get(column));
        return this;
    }

    public final UpsertBuilder addColumnValue(final String column, final Object value) {
        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        placeholders.append('?');
        args.add(value);
        return this;
    }

    /**
     * Append a raw column to the result
     *
     * @param column The column name
     * @param valuePlaceholder The value placeholder string
     * @param args Any args to add value to
     * @return self
     */
    public final UpsertBuilder addRawColumn(final String column, final String valuePlaceholder, final Object... args) {
        // Arguments without a placeholder would leave args out of step with the ? marks, so that
        // combination throws; an empty placeholder with no arguments adds nothing.
        if (TextUtils.isEmpty(valuePlaceholder) && args != null && args.length > 0) {
            throw new IllegalArgumentException("Valid value required when including arguments=");
        }
        if (TextUtils.isEmpty(valuePlaceholder)) {
            return this;
        }
        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        // Inserted verbatim, so the placeholder may be an SQL expression with its own ? marks,
        // whose values arrive through args in the same order.
        placeholders.append(valuePlaceholder);

        if (args != null) {
            Collections.addAll(this.args, args);
        }
        return this;
    }


    public final UpsertBuilder addColumnIfPresent(final String column, final ContentValues values) {
        Object value = values.get(column);
        if (value == null)
            return this;

        appendSeparator(columns);
        appendSeparator(placeholders);
        columns.append(column);
        placeholders.append('?');
        args.add(value);
        return this;
    }

    public final void checkTableSet() {
        if (tableName == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public final void appendSeparator(final StringBuilder sb) {
        if (sb.length() > 0) {
            sb.append(", ");
        }
    }

    public final void appendColumns() {
        sql.append(" (")
                .append(columns)
                .append(')');
    }

    public final void appendTerminator() {
        sql.append(';');
    }

    public final void appendInsertHeader() {
        sql.append("INSERT OR REPLACE INTO");
    }

    public final void appendTableName() {
        sql.append(' ').append(tableName);
    }

    public final void appendValues() {
        sql.append(" VALUES")
                .append(" ( ")
                .append(placeholders)
                .append(" )");
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    /**
     * Rebuilds the text from scratch on each call, so toString and execute give identical SQL.
     * With columns a and b on table t it gives "INSERT OR REPLACE INTO t (a, b) VALUES ( ?, ? );".
     * It throws IllegalStateException if table was never set.
     */
    public String buildSql() {
        checkTableSet();
        sql.setLength(0);
        appendInsertHeader();
        appendTableName();
        appendColumns();
        appendValues();
        appendTerminator();
        return sql.toString();
    }

    /**
     * Also clears the table name, so table must be called again before the next build.
     */
    public UpsertBuilder reset() {
        tableName = null;
        sql.setLength(0);
        columns.setLength(0);
        placeholders.setLength(0);
        args.clear();
        return this;
    }

    public UpsertBuilder table(final String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * Logs the statement and its argument values, then runs it with execSQL, which binds getArgs
     * to the placeholders in order.
     */
    public void execute(SQLiteDatabase database) {
        final String sql = buildSql();
        QLog.info("upsert() " + sql + " " + Arrays.toString(getArgs()));
        database.execSQL(sql, getArgs());
    }

    @Override
    public String toString() {
        return buildSql();
    }
}
