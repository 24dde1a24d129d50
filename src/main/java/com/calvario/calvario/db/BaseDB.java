/*
 * Names the main database file as a shared constant.
 */
package com.calvario.calvario.db;

public class BaseDB
{
    public static final String MAIN_DB_NAME = "CalvaRio.db";
}
