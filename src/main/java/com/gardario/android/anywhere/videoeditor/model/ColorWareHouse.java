/*
 * Builds the fixed color palette as a map from Integer key to ColorBean. Each call allocates a new
 * map and new beans, so a caller may change a returned color without affecting later calls. The
 * keys run without gaps from 0 to 58.
 */
package com.gardario.android.anywhere.videoeditor.model;

import android.util.ArrayMap;

public class ColorWareHouse {

    /**
     * Returns 59 entries. ArrayMap orders entries by key hash, and an Integer's hash equals its
     * value, so valueAt(i) and get(i) give the same bean here. Iterating i from 0 to size()-1
     * therefore walks the palette in key order.
     */
    public static ArrayMap<Integer, ColorBean> getColorArray() {
        ArrayMap<Integer, ColorBean> mColorArray = new ArrayMap<>();
        // Every entry has alpha 255, so the palette holds only opaque colors. Keys 0 to 4 have
        // equal red, green and blue, stepping down by 51 from 255 to 102 and then jumping to 0.
        mColorArray.put(0, new ColorBean(255, 255, 255, 255));
        mColorArray.put(1, new ColorBean(255, 204, 204, 204));
        mColorArray.put(2, new ColorBean(255, 153, 153, 153));
        mColorArray.put(3, new ColorBean(255, 102, 102, 102));
        mColorArray.put(4, new ColorBean(255, 0, 0, 0));
        // Keys must stay unique: put on an existing key replaces its bean, which drops a color and
        // shrinks size().
        mColorArray.put(5, new ColorBean(255, 255, 205, 210));
        mColorArray.put(6, new ColorBean(255, 255, 138, 131));
        mColorArray.put(7, new ColorBean(255, 255, 82, 88));
        mColorArray.put(8, new ColorBean(255, 255, 8, 29));
        mColorArray.put(9, new ColorBean(255, 192, 30, 35));
        mColorArray.put(10, new ColorBean(255, 255, 217, 109));
        mColorArray.put(11, new ColorBean(255, 255, 177, 143));
        mColorArray.put(12, new ColorBean(255, 255, 134, 84));
        mColorArray.put(13, new ColorBean(255, 255, 112, 37));
        mColorArray.put(14, new ColorBean(255, 176, 74, 58));
        mColorArray.put(15, new ColorBean(255, 250, 243, 199));
        mColorArray.put(16, new ColorBean(255, 255, 245, 146));
        mColorArray.put(17, new ColorBean(255, 255, 191, 56));
        mColorArray.put(18, new ColorBean(255, 176, 116, 58));
        mColorArray.put(19, new ColorBean(255, 255, 217, 232));
        mColorArray.put(20, new ColorBean(255, 255, 97, 157));
        mColorArray.put(21, new ColorBean(255, 255, 12, 250));
        mColorArray.put(22, new ColorBean(255, 255, 41, 127));
        mColorArray.put(23, new ColorBean(255, 150, 30, 75));
        mColorArray.put(24, new ColorBean(255, 207, 183, 199));
        mColorArray.put(25, new ColorBean(255, 171, 147, 168));
        mColorArray.put(26, new ColorBean(255, 129, 82, 107));
        mColorArray.put(27, new ColorBean(255, 231, 226, 253));
        mColorArray.put(28, new ColorBean(255, 196, 196, 253));
        mColorArray.put(29, new ColorBean(255, 141, 128, 225));
        mColorArray.put(30, new ColorBean(255, 145, 86, 249));
        mColorArray.put(31, new ColorBean(255, 64, 55, 151));
        mColorArray.put(32, new ColorBean(255, 178, 220, 244));
        mColorArray.put(33, new ColorBean(255, 133, 194, 246));
        mColorArray.put(34, new ColorBean(255, 44, 157, 239));
        mColorArray.put(35, new ColorBean(255, 0, 123, 249));
        mColorArray.put(36, new ColorBean(255, 0, 39, 250));
        mColorArray.put(37, new ColorBean(255, 36, 80, 145));
        mColorArray.put(38, new ColorBean(255, 186, 241, 244));
        mColorArray.put(39, new ColorBean(255, 137, 231, 236));
        mColorArray.put(40, new ColorBean(255, 69, 218, 227));
        mColorArray.put(41, new ColorBean(255, 0, 205, 227));
        mColorArray.put(42, new ColorBean(255, 0, 111, 133));
        mColorArray.put(43, new ColorBean(255, 209, 241, 233));
        mColorArray.put(44, new ColorBean(255, 178, 244, 204));
        mColorArray.put(45, new ColorBean(255, 77, 240, 176));
        mColorArray.put(46, new ColorBean(255, 0, 230, 124));
        // Key 45 (77, 240, 176) is also the font color of default text style 18 in
        // DefaultWareHouse.
        mColorArray.put(47, new ColorBean(255, 0, 255, 98));
        mColorArray.put(48, new ColorBean(255, 0, 137, 66));
        mColorArray.put(49, new ColorBean(255, 233, 234, 202));
        mColorArray.put(50, new ColorBean(255, 195, 207, 84));
        mColorArray.put(51, new ColorBean(255, 136, 159, 50));
        mColorArray.put(52, new ColorBean(255, 77, 121, 56));
        // Key 53 has the same channels as the stroke color of default text style 8.
        mColorArray.put(53, new ColorBean(255, 56, 92, 57));
        mColorArray.put(54, new ColorBean(255, 219, 209, 207));
        mColorArray.put(55, new ColorBean(255, 180, 166, 161));
        mColorArray.put(56, new ColorBean(255, 136, 119, 110));
        mColorArray.put(57, new ColorBean(255, 107, 90, 80));
        mColorArray.put(58, new ColorBean(255, 75, 66, 57));
        // The caller owns the returned map; nothing here keeps a reference to it.
        return mColorArray;
    }
}
