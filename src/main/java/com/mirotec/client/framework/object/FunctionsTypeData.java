/*
 * Pairs an int function with a name string. No set of function values is enforced, and either
 * field may be changed at any time.
 */
package com.mirotec.client.framework.object;

public class FunctionsTypeData {

    private int function;
    private String name;

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
