/*
 * Callbacks, one per sort choice: complex, sales, publish time, price up and price down.
 */
package com.calvario.calvario.impl;

public interface SortSelectedListener {
    void SortByComplex();

    void SortBySales();

    void SortByPublishTime();

    void SortByPriceUp();

    void SortByPriceDown();

}
