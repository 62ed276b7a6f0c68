/*
 * Holds four JSON request templates, each describing a picture-in-picture layout of one, two,
 * three or four windows sized for a 1920 by 1080 frame, and hands them out by name or by index.
 * Each template is a format string with five placeholders, in order userId (%s), apply (%b),
 * slotNo (%s), productionId (%d) and programId (%d), so callers must pass String.format arguments
 * in that order. getTemplateName turns an index into a name, getJsonString turns that name into a
 * template with its newlines stripped, and TEMPLATE_LIST lists the names in a fixed order.
 */
package com.gardario.android.anywhere.mediastrem.partylineps;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and keeps no per-instance state, so it is used without creating an
 * object.
 */
public class PPTemplate {

    /**
     * Each of these four values also appears as the name field inside its matching template, and
     * getJsonString compares against them with equals, so renaming one means editing both places.
     */
    public static final String ANYWHERE_PBP_NAME = "Anywhere_pbp";
    public static final String ANYWHERE_QUAD_NAME = "Anywhere_quad";
    public static final String ANYWHERE_SINGLE_NAME = "Anywhere_single";
    public static final String ANYWHERE_TRIANGLE_NAME = "Anywhere_triangle";

    /**
     * Filled once by the static block, giving indices 0 single, 1 pbp, 2 triangle, 3 quad; final
     * fixes only the reference, and the list itself can still be changed.
     */
    public static final List<String> TEMPLATE_LIST = new ArrayList<>();

    static {
        // Insertion order sets each name's index here, while getTemplateName uses its own
        // numbering in which indices 1 to 4 give the name at position index minus one in this
        // list.
        TEMPLATE_LIST.add(ANYWHERE_SINGLE_NAME);
        TEMPLATE_LIST.add(ANYWHERE_PBP_NAME);
        TEMPLATE_LIST.add(ANYWHERE_TRIANGLE_NAME);
        TEMPLATE_LIST.add(ANYWHERE_QUAD_NAME);
    }

    /**
     * One window filling the frame at offset 0,0 with size 1920 by 1080; like the other templates
     * its webCrop box and border width are all zero. When formatted, %b prints true or false for a
     * Boolean and false for a null argument, and each %d needs an integral value such as Integer
     * or Long, or String.format throws IllegalFormatConversionException.
     */
    public static final String Anywhere_single = "{\n" +
            " \"userId\": \"%s\",\n" +
            " \"name\": \"Anywhere_single\",\n" +
            " \"layout\": {\n" +
            "  \"PIPList\": [\n" +
            "   {\n" +
            "    \"id\":  \"TVUfreePip1\",\n" +
            "    \"zorder\": 1,\n" +
            "    \"selectedSharedMemory\": \"Default\",\n" +
            "    \"xOffset\": 0,\n" +
            "    \"yOffset\": 0,\n" +
            "    \"height\": 1080,\n" +
            "    \"width\": 1920,\n" +
            "    \"volume\": 100,\n" +
            "    \"slotNo\": \"1\",\n" +
            "    \"webCrop\": {\n" +
            "     \"x\": 0,\n" +
            "     \"y\": 0,\n" +
            "     \"w\": 0,\n" +
            "     \"h\": 0\n" +
            "    },\n" +
            "    \"border\": {\n" +
            "     \"width\": [\n" +
            "      0\n" +
            "     ],\n" +
            "     \"color\": [\n" +
            "      \"#FFFFFF\"\n" +
            "     ],\n" +
            "     \"position\": \"Outside\"\n" +
            "    }\n" +
            "   }\n" +
            "  ]\n" +
            " },\n" +
            " \"apply\": %b,\n" +
            " \"slotNo\": \"%s\",\n" +
            " \"productionId\": %d,\n" +
            " \"programId\": %d\n" +
            "} ";

    /**
     * Two 862 by 485 windows side by side on the same row: the first spans x 72 to 934 and the
     * second x 986 to 1848, leaving a 52 pixel gap and 72 pixel margins at left and right, while y
     * 299 to 784 places the pair roughly mid-height. Both windows carry slotNo "1", separate from
     * the top-level slotNo placeholder.
     */
    public static final String Anywhere_pbp = "{\n" +
            "  \"userId\": \"%s\",\n" +
            "  \"name\": \"Anywhere_pbp\",\n" +
            "  \"layout\": {\n" +
            "    \"PIPList\": [\n" +
            "      {\n" +
            "        \"id\": \"TVUfreePip1\",\n" +
            "        \"zorder\": 1,\n" +
            "        \"selectedSharedMemory\": \"Default\",\n" +
            "        \"xOffset\": 72,\n" +
            "        \"yOffset\": 299,\n" +
            "        \"height\": 485,\n" +
            "        \"width\": 862,\n" +
            "        \"volume\": 100,\n" +
            "        \"slotNo\": \"1\",\n" +
            "        \"webCrop\": {\n" +
            "          \"x\": 0,\n" +
            "          \"y\": 0,\n" +
            "          \"w\": 0,\n" +
            "          \"h\": 0\n" +
            "        },\n" +
            "        \"border\": {\n" +
            "          \"width\": [\n" +
            "            0\n" +
            "          ],\n" +
            "          \"color\": [\n" +
            "            \"#fff\"\n" +
            "          ],\n" +
            "          \"position\": \"Outside\"\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"id\": \"TVUfreePip2\",\n" +
            "        \"zorder\": 2,\n" +
            "        \"selectedSharedMemory\": \"Default\",\n" +
            "        \"xOffset\": 986,\n" +
            "        \"yOffset\": 299,\n" +
            "        \"height\": 485,\n" +
            "        \"width\": 862,\n" +
            "        \"volume\": 100,\n" +
            "        \"slotNo\": \"1\",\n" +
            "        \"webCrop\": {\n" +
            "          \"x\": 0,\n" +
            "          \"y\": 0,\n" +
            "          \"w\": 0,\n" +
            "          \"h\": 0\n" +
            "        },\n" +
            "        \"border\": {\n" +
            "          \"width\": [\n" +
            "            0\n" +
            "          ],\n" +
            "          \"color\": [\n" +
            "            \"#fff\"\n" +
            "          ],\n" +
            "          \"position\": \"Outside\"\n" +
            "        }\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"apply\": %b,\n" +
            "  \"slotNo\": \"%s\",\n" +
            "  \"productionId\": %d,\n" +
            "  \"programId\": %d\n" +
            "}";

    /**
     * Three 768 by 432 windows, two on top and one below: the top pair sits at x 167 and 985 with
     * y 86, so each side keeps a 167 pixel margin (985 + 768 = 1753, and 1920 - 1753 = 167), and
     * the third starts at x 575, putting its centre at 575 + 384 = 959, close to the frame's
     * middle, with y 565. Higher zorder values come later in the list.
     */
    public static final String Anywhere_triangle = "{\n" +
            "\"userId\": \"%s\",\n" +
            "\"name\": \"Anywhere_triangle\",\n" +
            "\"layout\": {\n" +
            "\"PIPList\": [{\n" +
            "\"id\": \"TVUfreePip1\",\n" +
            "\"zorder\": 1,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 167,\n" +
            "\"yOffset\": 86,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"id\": \"TVUfreePip2\",\n" +
            "\"zorder\": 2,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 985,\n" +
            "\"yOffset\": 86,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"id\": \"TVUfreePip3\",\n" +
            "\"zorder\": 3,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 575,\n" +
            "\"yOffset\": 565,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"apply\": %b,\n" +
            "\"slotNo\": \"%s\",\n" +
            "\"productionId\": %d,\n" +
            "\"programId\": %d\n" +
            "} ";

    /**
     * A two by two grid of 768 by 432 windows using the same columns (x 167 and 985) and rows (y
     * 86 and 565) as the triangle layout, so the fourth window fills the bottom-right cell the
     * triangle leaves empty.
     */
    public static final String Anywhere_quad = "{\n" +
            "\"userId\": \"%s\",\n" +
            "\"name\": \"Anywhere_quad\",\n" +
            "\"layout\": {\n" +
            "\"PIPList\": [{\n" +
            "\"id\": \"TVUfreePip1\",\n" +
            "\"zorder\": 1,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 167,\n" +
            "\"yOffset\": 86,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"id\": \"TVUfreePip2\",\n" +
            "\"zorder\": 2,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 985,\n" +
            "\"yOffset\": 86,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"id\": \"TVUfreePip3\",\n" +
            "\"zorder\": 3,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 167,\n" +
            "\"yOffset\": 565,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "},\n" +
            "{\n" +
            "\"id\": \"TVUfreePip4\",\n" +
            "\"zorder\": 4,\n" +
            "\"selectedSharedMemory\": \"Default\",\n" +
            "\"xOffset\": 985,\n" +
            "\"yOffset\": 565,\n" +
            "\"height\": 432,\n" +
            "\"width\": 768,\n" +
            "\"volume\": 100,\n" +
            "\"slotNo\": \"1\",\n" +
            "\"webCrop\": {\n" +
            "\"x\": 0,\n" +
            "\"y\": 0,\n" +
            "\"w\": 0,\n" +
            "\"h\": 0\n" +
            "},\n" +
            "\"border\": {\n" +
            "\"width\": [\n" +
            "0\n" +
            "],\n" +
            "\"color\": [\n" +
            "\"#fff\"\n" +
            "],\n" +
            "\"position\": \"Outside\"\n" +
            "}\n" +
            "}\n" +
            "]\n" +
            "},\n" +
            "\"apply\": %b,\n" +
            "\"slotNo\": \"%s\",\n" +
            "\"productionId\": %d,\n" +
            "\"programId\": %d\n" +
            "}";

    /**
     * Picks a template by comparing name against the constants, calling equals on the constant so
     * a null name does not throw, then removes only the newline characters; the indentation spaces
     * stay, which JSON allows. replace returns a new string, so the constants keep their newlines,
     * and the result still holds its placeholders for the caller to fill.
     */
    public static String getJsonString(String name) {
        if (ANYWHERE_SINGLE_NAME.equals(name)) {
            return Anywhere_single.replace("\n", "");
        } else if (ANYWHERE_PBP_NAME.equals(name)) {
            return Anywhere_pbp.replace("\n", "");
        } else if (ANYWHERE_TRIANGLE_NAME.equals(name)) {
            return Anywhere_triangle.replace("\n", "");
        } else {
            // Reached for the quad name and also for null, the empty string from getTemplateName's
            // default case, or any other unmatched name, so every input returns some template.
            return Anywhere_quad.replace("\n", "");
        }
    }

    /**
     * Returns the same text as getJsonString(ANYWHERE_SINGLE_NAME), without the name lookup.
     */
    public static String getAnywhere_single() {
        return Anywhere_single.replace("\n", "");
    }

    /**
     * Returns the same text as getJsonString(ANYWHERE_PBP_NAME).
     */
    public static String getAnywhere_pbp() {
        return Anywhere_pbp.replace("\n", "");
    }

    /**
     * Returns the same text as getJsonString(ANYWHERE_TRIANGLE_NAME).
     */
    public static String getAnywhere_triangle() {
        return Anywhere_triangle.replace("\n", "");
    }

    /**
     * Returns the same text as getJsonString for the quad name or for any unmatched name.
     */
    public static String getAnywhere_quad() {
        return Anywhere_quad.replace("\n", "");
    }

    /**
     * Maps an index to a template name using a numbering distinct from TEMPLATE_LIST: for example
     * index 2 gives the pbp name, while TEMPLATE_LIST.get(2) gives the triangle name.
     */
    public static String getTemplateName(int index) {
        switch (index) {
            case 0:
                return ANYWHERE_SINGLE_NAME;
            // Index 1 gives the same name as index 0, so each case below returns the name one
            // place earlier than its index in TEMPLATE_LIST.
            case 1:
                return ANYWHERE_SINGLE_NAME;
            case 2:
                return ANYWHERE_PBP_NAME;
            case 3:
                return ANYWHERE_TRIANGLE_NAME;
            case 4:
                return ANYWHERE_QUAD_NAME;
            // Negative and larger indices give the empty string, which getJsonString treats as
            // unmatched and answers with the quad template.
            default:
                return "";
        }
    }
}
