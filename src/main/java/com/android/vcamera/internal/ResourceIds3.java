/*
 * Holds int constants grouped by kind into nested classes, plus int arrays whose entries repeat
 * some of those constants. The outer class and every nested class have private constructors, so
 * none of them is instantiated and code only reads their static fields. In Styleable, each int
 * array is paired with a run of int constants counting up from 0, one for each array entry, and
 * these line up with the array's positions.
 */
package com.android.vcamera.internal;

public final class ResourceIds3 {

    private ResourceIds3() {
    }

    /**
     * All twelve values share the upper half 0x7f04 and increase from a to l; several of them
     * appear again inside the Styleable arrays.
     */
    public static final class Attr {
        public static final int a = 0x7f040039;
        public static final int b = 0x7f0401c6;
        public static final int c = 0x7f0401c8;
        public static final int d = 0x7f0401c9;
        public static final int e = 0x7f0401ca;
        public static final int f = 0x7f0401cb;
        public static final int g = 0x7f0401cc;
        public static final int h = 0x7f0401cd;
        public static final int i = 0x7f0401cf;
        public static final int j = 0x7f0401d0;
        public static final int k = 0x7f0401d1;
        public static final int l = 0x7f04047c;
        private Attr() {}
    }

    /**
     * The values share the upper half 0x7f06 and increase from a to f.
     */
    public static final class Bool {
        public static final int a = 0x7f06022c;
        public static final int b = 0x7f06022d;
        public static final int c = 0x7f060324;
        public static final int d = 0x7f060325;
        public static final int e = 0x7f060371;
        public static final int f = 0x7f060375;
        private Bool() {}
    }

    /**
     * The values share the upper half 0x7f07. a to g run consecutively from 0x7f0700a2, and h to v
     * run consecutively from 0x7f0701f3, fifteen values in all.
     */
    public static final class Dimen {
        public static final int a = 0x7f0700a2;
        public static final int b = 0x7f0700a3;
        public static final int c = 0x7f0700a4;
        public static final int d = 0x7f0700a5;
        public static final int e = 0x7f0700a6;
        public static final int f = 0x7f0700a7;
        public static final int g = 0x7f0700a8;
        public static final int h = 0x7f0701f3;
        public static final int i = 0x7f0701f4;
        public static final int j = 0x7f0701f5;
        public static final int k = 0x7f0701f6;
        public static final int l = 0x7f0701f7;
        public static final int m = 0x7f0701f8;
        public static final int n = 0x7f0701f9;
        public static final int o = 0x7f0701fa;
        public static final int p = 0x7f0701fb;
        public static final int q = 0x7f0701fc;
        public static final int r = 0x7f0701fd;
        public static final int s = 0x7f0701fe;
        public static final int t = 0x7f0701ff;
        public static final int u = 0x7f070200;
        public static final int v = 0x7f070201;
        private Dimen() {}
    }

    /**
     * The twelve values a to l are consecutive, running from 0x7f080361 to 0x7f08036c.
     */
    public static final class Drawable2 {
        public static final int a = 0x7f080361;
        public static final int b = 0x7f080362;
        public static final int c = 0x7f080363;
        public static final int d = 0x7f080364;
        public static final int e = 0x7f080365;
        public static final int f = 0x7f080366;
        public static final int g = 0x7f080367;
        public static final int h = 0x7f080368;
        public static final int i = 0x7f080369;
        public static final int j = 0x7f08036a;
        public static final int k = 0x7f08036b;
        public static final int l = 0x7f08036c;
        private Drawable2() {}
    }

    /**
     * The values increase through the names in the order a to z, then A to Z, then a0 to o0. From
     * a through G they are consecutive, 0x7f0a0020 to 0x7f0a0040, and after that the gaps widen.
     */
    public static final class Id {
        public static final int A = 0x7f0a003a;
        public static final int B = 0x7f0a003b;
        public static final int C = 0x7f0a003c;
        public static final int D = 0x7f0a003d;
        public static final int E = 0x7f0a003e;
        public static final int F = 0x7f0a003f;
        public static final int G = 0x7f0a0040;
        public static final int H = 0x7f0a004f;
        public static final int I = 0x7f0a0051;
        public static final int J = 0x7f0a0052;
        public static final int K = 0x7f0a0059;
        public static final int L = 0x7f0a005a;
        public static final int M = 0x7f0a00bb;
        public static final int N = 0x7f0a00d2;
        public static final int O = 0x7f0a0199;
        public static final int P = 0x7f0a0202;
        public static final int Q = 0x7f0a02cc;
        public static final int R = 0x7f0a0335;
        public static final int S = 0x7f0a0336;
        public static final int T = 0x7f0a03ba;
        public static final int U = 0x7f0a03c6;
        public static final int V = 0x7f0a0475;
        public static final int W = 0x7f0a0476;
        public static final int X = 0x7f0a0522;
        public static final int Y = 0x7f0a0524;
        public static final int Z = 0x7f0a0525;
        /**
         * The private constructor sits between the two name groups; where it is declared has no
         * effect on the constants.
         */
        private Id() {}
        public static final int a = 0x7f0a0020;
        public static final int a0 = 0x7f0a0526;
        public static final int b = 0x7f0a0021;
        public static final int b0 = 0x7f0a05a6;
        public static final int c = 0x7f0a0022;
        public static final int c0 = 0x7f0a05a8;
        public static final int d = 0x7f0a0023;
        public static final int d0 = 0x7f0a068d;
        public static final int e = 0x7f0a0024;
        public static final int e0 = 0x7f0a068e;
        public static final int f = 0x7f0a0025;
        public static final int f0 = 0x7f0a068f;
        public static final int g = 0x7f0a0026;
        public static final int g0 = 0x7f0a0690;
        public static final int h = 0x7f0a0027;
        public static final int h0 = 0x7f0a0694;
        public static final int i = 0x7f0a0028;
        public static final int i0 = 0x7f0a0696;
        public static final int j = 0x7f0a0029;
        public static final int j0 = 0x7f0a0697;
        public static final int k = 0x7f0a002a;
        public static final int k0 = 0x7f0a0698;
        public static final int l = 0x7f0a002b;
        public static final int l0 = 0x7f0a06a1;
        public static final int m = 0x7f0a002c;
        public static final int m0 = 0x7f0a06a2;
        public static final int n = 0x7f0a002d;
        public static final int n0 = 0x7f0a0705;
        public static final int o = 0x7f0a002e;
        public static final int o0 = 0x7f0a0706;
        public static final int p = 0x7f0a002f;
        public static final int q = 0x7f0a0030;
        public static final int r = 0x7f0a0031;
        public static final int s = 0x7f0a0032;
        public static final int t = 0x7f0a0033;
        public static final int u = 0x7f0a0034;
        public static final int v = 0x7f0a0035;
        public static final int w = 0x7f0a0036;
        public static final int x = 0x7f0a0037;
        public static final int y = 0x7f0a0038;
        public static final int z = 0x7f0a0039;
    }

    public static final class Layout2 {
        public static final int a = 0x7f0b0020;
        private Layout2() {}
    }

    /**
     * The values share the upper half 0x7f0d and increase from a to g.
     */
    public static final class Menu2 {
        public static final int a = 0x7f0d0052;
        public static final int b = 0x7f0d00e3;
        public static final int c = 0x7f0d00e4;
        public static final int d = 0x7f0d00eb;
        public static final int e = 0x7f0d00ec;
        public static final int f = 0x7f0d00f0;
        public static final int g = 0x7f0d00f1;
        private Menu2() {}
    }

    public static final class Plurals {
        public static final int a = 0x7f124428;
        private Plurals() {}
    }

    /**
     * The values share the upper half 0x7f13 and increase from a to g.
     */
    public static final class Style {
        public static final int a = 0x7f13019e;
        public static final int b = 0x7f13019f;
        public static final int c = 0x7f1301a1;
        public static final int d = 0x7f1301a4;
        public static final int e = 0x7f1301a6;
        public static final int f = 0x7f1302a7;
        public static final int g = 0x7f1302a8;
        private Style() {}
    }

    /**
     * Each array here pairs with index constants that start at 0, so array[index] picks a single
     * entry. For example, a[e] is a[3], which equals Attr.a (0x7f040039).
     */
    public static final class Styleable {
        /**
         * A to L run from 0 to 11, one for each of the twelve entries of array z, so z[L] is its
         * last entry, 0x01010513.
         */
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        public static final int K = 10;
        public static final int L = 11;
        /**
         * N and O are 0 and 1, the two positions of array M declared further down.
         */
        public static final int N = 0;
        public static final int O = 1;
        private Styleable() {}
        /**
         * Five entries, matched by b to f (0 to 4). The entry at index e equals Attr.a, and the
         * entry at index f matches no Attr constant.
         */
        public static final int[] a = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f040039, 0x7f04022d
        };
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        /**
         * Seven consecutive values, matched by h to n (0 to 6). The first six equal Attr.c through
         * Attr.h, so g[h] is Attr.c and g[m] is Attr.h.
         */
        public static final int[] g = {
            0x7f0401c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401ce
        };
        public static final int h = 0;
        public static final int i = 1;
        public static final int j = 2;
        public static final int k = 3;
        public static final int l = 4;
        public static final int m = 5;
        public static final int n = 6;
        /**
         * Ten entries, matched by p to y (0 to 9). From index u (5) onward they equal Attr.b,
         * Attr.i, Attr.j, Attr.k and Attr.l, so o[y] is Attr.l.
         */
        public static final int[] o = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401c6, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1, 0x7f04047c
        };
        public static final int p = 0;
        public static final int q = 1;
        public static final int r = 2;
        public static final int s = 3;
        public static final int t = 4;
        public static final int u = 5;
        public static final int v = 6;
        public static final int w = 7;
        public static final int x = 8;
        public static final int y = 9;
        /**
         * Twelve entries, indexed by A to L, which are declared at the top of this class.
         */
        public static final int[] z = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        /**
         * Two entries, indexed by N and O; the first entry has the same value as the first entry
         * of a.
         */
        public static final int[] M = {
            0x010101a5, 0x01010514
        };
    }

    public static final class Theme {
        public static final int a = 0x7f150001;
        private Theme() {}
    }
}
