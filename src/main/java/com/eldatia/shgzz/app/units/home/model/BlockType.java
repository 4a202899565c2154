/*
 * Plain data holder pairing a block ID with options that carry an overflow string.
 */
package com.eldatia.shgzz.app.units.home.model;

public class BlockType {
    public String blockID;
    public Option options;

    public static class Option {
        public String overflow;
    }
}
