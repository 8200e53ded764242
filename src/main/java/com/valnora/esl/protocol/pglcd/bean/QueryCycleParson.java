/*
 * Holds a query cycle as an int that defaults to 0, and renders it unquoted under the key
 * "Query-cycle".
 */
package com.valnora.esl.protocol.pglcd.bean;

public class QueryCycleParson {

    private int Cycle;

    public int getCycle() {
        return Cycle;
    }

    public void setCycle(int cycle) {
        this.Cycle = cycle;
    }

    @Override
    public String toString() {
        return "\"Query-cycle\":" + getCycle();
    }

}
