package com.fentarix.rail.android.util;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Helper for building selection clauses for {@link SQLiteDatabase}. Each appended clause is
 * combined using {@code AND}. This class is <em>not</em> thread safe.
 */
public class SelectionBuilder {

	/**
	 * Clauses and arguments build up in order; arguments must match the order of the ?
	 * placeholders across all appended clauses.
	 */
	public String table = null;
	public Map<String, String> columnMap = Maps.newHashMap();
	public StringBuilder selection = new StringBuilder();
	public ArrayList<String> selectionArgs = Lists.newArrayList();

	public final void checkTable() {
		if (table == null) {
			throw new IllegalStateException("Table not specified");
		}
	}

	/**
	 * Delete the rows pointed to by this builder.
	 */
	public int delete(SQLiteDatabase db) {
		checkTable();
		QLog.info("delete() " + this);
		return db.delete(table, getSelection(), getSelectionArgs());
	}

	/**
	 * Return selection string for current state.
	 */
	public String getSelection() {
		return selection.toString();
	}

	/**
	 * Return selection arguments for current state.
	 */
	public String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public SelectionBuilder setTable(String table) {
		this.table = table;
		return this;
	}

	/**
	 * Append the given selection clause to the internal state. Each clause is
	 * surrounded with parenthesis and combined using {@code AND}.
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		// An empty clause is skipped, but passing arguments with it throws, because they would
		// have no placeholder to bind to.
		if (TextUtils.isEmpty(selection)) {
			if ((selectionArgs != null) && (selectionArgs.length > 0)) {
				throw new IllegalArgumentException(
						"Valid selection required when including arguments=");
			}

			// Shortcut when clause is empty
			return this;
		}

		// Each clause is wrapped in parentheses before AND so that OR inside a clause keeps its
		// meaning, for example "(a) AND (b OR c)".
		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}

		this.selection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			Collections.addAll(this.selectionArgs, selectionArgs);
		}

		return this;
	}

	@Override
	public String toString() {
		return "SelectionBuilder[table=" + table + ", selection=" + getSelection()
				+ ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
	}
}
