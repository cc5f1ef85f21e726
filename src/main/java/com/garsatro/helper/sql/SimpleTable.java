package com.garsatro.helper.sql;

/**
 * Base of a table row for SimpleSQLHelper. The subclass's public String fields are the columns,
 * the first of them the key that update matches on; the table is named after the class.
 */
public abstract class SimpleTable {
}
