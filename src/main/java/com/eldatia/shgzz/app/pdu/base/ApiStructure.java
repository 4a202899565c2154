/*
 * An abstract load hook, plus a Button holder that pairs a label with a command string.
 */
package com.eldatia.shgzz.app.pdu.base;

/**
 * A screen's view model: load() fills its fields from the data pool.
 */
public abstract class ApiStructure {
    public abstract void load();

    public static class Button {
        public String text;
        public String cmd;
    }
}
