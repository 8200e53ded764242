/*
 * Holds a query cycle number and renders it unquoted, so 30 becomes "Query-cycle":30; an unset
 * cycle prints 0.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * Query-cycle中对此属性的设置
 */

public class QueryCycleParson {
    private int Cycle;

    public int getCycle() {
        return Cycle;
    }

    public void setCycle(int cycle) {
        Cycle = cycle;
    }

    @Override
    public String toString() {
        return "\"Query-cycle\":"+getCycle();
    }
}
